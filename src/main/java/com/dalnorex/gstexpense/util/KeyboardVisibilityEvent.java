/*
 * Detects the soft keyboard from layout passes of the activity's content view: on each global
 * layout it compares the visible window frame height with the root view height. Every call
 * registers another listener on the view tree.
 */
package com.dalnorex.gstexpense.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

// 소프트 키보드 열림/닫힘 감지 (루트 뷰와 보이는 영역의 높이 차가 15% 넘으면 열림)
public class KeyboardVisibilityEvent {
    private static final double KEYBOARD_MIN_HEIGHT_RATIO = 0.15;

    public static void setEventListener(Activity activity, final KeyboardVisibilityEventListener listener) {
        final View activityRoot = activity.findViewById(android.R.id.content);

        activityRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private final Rect r = new Rect();
            // Starts closed, so a first layout with the keyboard already up reports open, while a
            // closed first layout reports nothing.
            private boolean wasOpened = false;

            @Override
            public void onGlobalLayout() {
                activityRoot.getWindowVisibleDisplayFrame(r);

                int screenHeight = activityRoot.getRootView().getHeight();
                int heightDiff = screenHeight - r.height();
                // E.g. a root of 2000 px and a visible frame of 1500 px leave a 500 px gap, above
                // the 300 px threshold, so the keyboard counts as open; a 100 px gap from system
                // bars does not.
                boolean isOpen = heightDiff > screenHeight * KEYBOARD_MIN_HEIGHT_RATIO;

                // 상태가 바뀔 때만 알림
                if (isOpen == wasOpened) {
                    return;
                }
                wasOpened = isOpen;
                listener.onVisibilityChanged(isOpen);
            }
        });
    }
}
