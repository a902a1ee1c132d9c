/*
 * ViewPager that can lock swiping and rescale page scroll animations. Locking refuses handling in
 * both touch callbacks, so programmatic setCurrentItem still moves pages. Duration scaling
 * replaces the pager's private scroller, by reflection, with a DurationScroller that multiplies
 * every requested duration by a factor.
 */
package com.dalnorex.gstexpense.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class CustomViewPager extends ViewPager {
    private boolean mPagingEnabled = true;
    private DurationScroller mScroller = null;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // false 이면 스와이프 잠금 (setCurrentItem 으로만 이동)
    public void setPagingEnabled(boolean enabled) {
        mPagingEnabled = enabled;
    }

    // 스크롤 시간 배율 (3 = 3배 느리게)
    public void setScrollDurationFactor(double factor) {
        // The scroller is installed only once; later calls just change its factor. If the private
        // fields are absent or inaccessible, the stack trace is printed and the pager keeps its
        // default scroller and timing.
        if (mScroller == null) {
            try {
                Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
                interpolatorField.setAccessible(true);
                // Reuses the pager's own static interpolator, so only the timing changes, not the
                // easing curve.
                DurationScroller scroller = new DurationScroller(getContext(), (Interpolator) interpolatorField.get(null));

                Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
                scrollerField.setAccessible(true);
                scrollerField.set(this, scroller);
                mScroller = scroller;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        mScroller.mFactor = factor;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Short-circuits: while locked, super never sees the event, so no drag state starts.
        return mPagingEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mPagingEnabled && super.onInterceptTouchEvent(ev);
    }

    private static class DurationScroller extends Scroller {
        private double mFactor = 1;

        DurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The cast truncates toward zero, e.g. 250 ms at factor 3 gives 750 and at factor 1.5
            // gives 375.
            super.startScroll(startX, startY, dx, dy, (int) (duration * mFactor));
        }
    }
}
