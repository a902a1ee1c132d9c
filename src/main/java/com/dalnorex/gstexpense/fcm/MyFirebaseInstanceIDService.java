/*
 * Receives Firebase instance ID token refresh callbacks and only logs them; the token itself is
 * never read or stored.
 */
package com.dalnorex.gstexpense.fcm;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";

    @Override
    public void onTokenRefresh() {
        Log.i(TAG, "Token Refresh");
    }
}
