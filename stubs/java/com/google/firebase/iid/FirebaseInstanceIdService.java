// Stand-in for FirebaseInstanceIdService of the Firebase Instance ID library (com.google.firebase:firebase-iid).
// Not the library's code: only the members this app calls.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
