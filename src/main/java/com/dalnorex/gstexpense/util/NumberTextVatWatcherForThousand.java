package com.dalnorex.gstexpense.util;

import android.widget.EditText;
import android.widget.TextView;

// 일반 전표 부가세 칸: 공급가 칸과 같은 동작 (합계 = 공급가 + 부가세, 단위 없음)
public class NumberTextVatWatcherForThousand extends NumberTextTotWatcherForThousand {

    public NumberTextVatWatcherForThousand(EditText vatEdt, EditText amtEdt, TextView totalTxt) {
        super(vatEdt, amtEdt, totalTxt);
    }
}
