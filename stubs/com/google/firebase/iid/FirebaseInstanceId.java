// Stand-in for Firebase Instance ID (only its AndroidX versions are served here, which clash with android.support):
// one token per sender id, made on first request and kept for the process.
package com.google.firebase.iid;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final Map<String, String> tokens = new HashMap<>();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken(String senderId, String scope) throws IOException {
        String key = senderId + "/" + scope;
        String token = tokens.get(key);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(key, token);
        }
        return token;
    }

    /** True when this instance gave out the token (the messaging stand-in delivers to it). */
    public synchronized boolean isIssued(String token) {
        return tokens.containsValue(token);
    }
}
