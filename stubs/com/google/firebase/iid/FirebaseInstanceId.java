// Stand-in for Firebase Instance ID (com.google.firebase.iid, Google's push service): not the real
// library; it issues random tokens held in memory for this process and talks to no server.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * The token held now; the first call issues one.
     */
    public synchronized String getToken() {
        // Never null here; the real getToken can return null until registration finishes.
        return token != null ? token : newToken();
    }

    /**
     * Issues a new token in place of the held one, as the push service does on a token refresh.
     */
    public synchronized String newToken() {
        token = UUID.randomUUID().toString().replace("-", "");
        return token;
    }
}
