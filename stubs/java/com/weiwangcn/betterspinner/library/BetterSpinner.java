// Stand-in for BetterSpinner of the Better Spinner library (com.weiwangcn.betterspinner:library).
// Not the library's code: only what this app uses. A drop-down that is not typed into and shows its
// whole list when tapped.
package com.weiwangcn.betterspinner.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

public class BetterSpinner extends AutoCompleteTextView {

    public BetterSpinner(Context context) {
        super(context);
        init();
    }

    public BetterSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setKeyListener(null);
        setFocusable(false);
        setClickable(true);
    }

    // an empty filter text still filters (shows everything)
    @Override
    public boolean enoughToFilter() {
        return true;
    }

    @Override
    public boolean performClick() {
        performFiltering("", 0);
        showDropDown();
        return super.performClick();
    }
}
