package com.dalnorex.gstexpense.util;

import android.widget.EditText;
import android.widget.TextView;

import com.dalnorex.gstexpense.R;

// 카드 전표 공급가 칸: 합계 뒤에 통화 단위를 붙임
public class NumberTextWatcherForThousand extends NumberTextTotWatcherForThousand {

    public NumberTextWatcherForThousand(EditText selfEdt, EditText otherEdt, TextView totalTxt) {
        super(selfEdt, otherEdt, totalTxt);
    }

    @Override
    protected String getTotalSuffix() {
        return totalTxt.getContext().getString(R.string.main_count_unit_txt);
    }
}
