// Stand-in for BugSenseHandler of the BugSense crash-report library (com.bugsense.trace).
// Not the library's code. The BugSense service no longer exists, so this does nothing.
package com.bugsense.trace;

import android.content.Context;

public class BugSenseHandler {

    public static void initAndStartSession(Context context, String apiKey) {
    }
}
