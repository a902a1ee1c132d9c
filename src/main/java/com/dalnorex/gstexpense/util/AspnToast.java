/*
 * The first showToast creates the Toast from the stored context; later calls only swap its text by
 * resource id and show it again. The reuse holds per AspnToast instance, not app-wide.
 */
package com.dalnorex.gstexpense.util;

import android.content.Context;
import android.widget.Toast;

// 토스트 하나를 재사용 (연속 호출 시 쌓이지 않음)
public class AspnToast {
    private final Context mContext;
    private Toast mToast;

    public AspnToast(Context context) {
        mContext = context;
    }

    public void showToast(int resId) {
        if (mToast == null) {
            mToast = Toast.makeText(mContext, resId, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(resId);
        }
        mToast.show();
    }
}
