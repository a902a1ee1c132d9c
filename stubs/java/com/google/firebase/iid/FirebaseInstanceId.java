// Stand-in for FirebaseInstanceId of the Firebase Instance ID library (com.google.firebase:firebase-iid).
// Not the library's code: only the members this app calls.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    // one token for this installation, made once and kept
    private static final String TOKEN = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return TOKEN;
    }
}
