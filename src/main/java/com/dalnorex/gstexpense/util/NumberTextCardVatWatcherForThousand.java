package com.dalnorex.gstexpense.util;

import android.widget.EditText;
import android.widget.TextView;

// 카드 전표 부가세 칸: 공급가 칸과 같은 동작 (합계는 그대로)
public class NumberTextCardVatWatcherForThousand extends NumberTextWatcherForThousand {

    public NumberTextCardVatWatcherForThousand(EditText vatEdt, EditText amtEdt, TextView totalTxt) {
        super(vatEdt, amtEdt, totalTxt);
    }
}
