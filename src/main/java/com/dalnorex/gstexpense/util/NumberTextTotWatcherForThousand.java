/*
 * Keeps an amount field as a comma-grouped digit string and, after every edit, shows the sum of
 * this field and a partner field. All the work happens in afterTextChanged; subclasses change only
 * how the total is shown, by overriding showTotal.
 */
package com.dalnorex.gstexpense.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnorex.gstexpense.property.Const;

// 금액 입력칸을 세자리마다 , 로 보여주고 합계(자기 칸 + 다른 칸)를 totalTxt 에 표시 (일반 전표용, 단위 없음)
// 다른 세 Watcher 는 이 클래스를 상속
public class NumberTextTotWatcherForThousand implements TextWatcher {
    /**
     * Fifteen digits stay well below Long.MAX_VALUE, which has 19, so parseLong cannot overflow;
     * extra digits are cut from the end.
     */
    private static final int MAX_DIGITS = 15;

    protected final EditText selfEdt;
    protected final EditText otherEdt;
    protected final TextView totalTxt;

    public NumberTextTotWatcherForThousand(EditText selfEdt, EditText otherEdt, TextView totalTxt) {
        this.selfEdt = selfEdt;
        this.otherEdt = otherEdt;
        this.totalTxt = totalTxt;
    }

    // 합계 표시
    protected void showTotal(long total) {
        totalTxt.setText(Const.toNumFormat(total));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String digits = s.toString().replaceAll("[^0-9]", "");
        if (digits.length() > MAX_DIGITS) {
            digits = digits.substring(0, MAX_DIGITS);
        }
        String formatted = digits.isEmpty() ? "" : Const.toNumFormat(Long.parseLong(digits));

        // The watcher detaches itself while it rewrites the text, because setText would otherwise
        // re-enter afterTextChanged; when the text is already formatted, the rewrite is skipped.
        if (!formatted.equals(s.toString())) {
            selfEdt.removeTextChangedListener(this);
            selfEdt.setText(formatted);
            selfEdt.addTextChangedListener(this);
        }
        // The cursor always moves to the end, so a mid-string edit loses its cursor position.
        selfEdt.setSelection(selfEdt.getText().length());

        // Both fields are parsed with separators stripped, e.g. "1,000" and "100" show "1,100"; an
        // empty field counts as 0.
        showTotal(toLong(selfEdt.getText()) + toLong(otherEdt.getText()));
    }

    // "" 는 0
    private static long toLong(CharSequence text) {
        String digits = text.toString().replaceAll("[^0-9]", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }
}
