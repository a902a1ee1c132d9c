/*
 * Callback that receives the new keyboard state, invoked only when the state flips.
 */
package com.dalnorex.gstexpense.util;

public interface KeyboardVisibilityEventListener {
    void onVisibilityChanged(boolean isOpen);
}
