// Stand-in for Firebase's FirebaseInstanceId (Firebase is not served on Maven Central). Like the
// push service, it issues one random id for this install (here: this process) and keeps it.
package com.google.firebase.iid;

import java.security.SecureRandom;
import java.util.Base64;

public final class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private String token;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /**
     * Never null here; Firebase's getToken gives null until its token is generated.
     */
    public synchronized String getToken() {
        if (token == null) {
            byte[] bytes = new byte[32];
            new SecureRandom().nextBytes(bytes);
            token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        }
        return token;
    }
}
