package com.dalnorex.gstexpense.util;

import android.widget.EditText;
import android.widget.TextView;

// 카드 전표 공급가 칸: 합계는 카드 승인 금액(통화 단위 포함) 그대로 두고, 제출 시 공급가 + 부가세와 비교
public class NumberTextWatcherForThousand extends NumberTextTotWatcherForThousand {

    public NumberTextWatcherForThousand(EditText selfEdt, EditText otherEdt, TextView totalTxt) {
        super(selfEdt, otherEdt, totalTxt);
    }

    @Override
    protected void showTotal(long total) {
    }
}
