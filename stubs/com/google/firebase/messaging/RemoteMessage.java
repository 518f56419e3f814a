// Stand-in for Firebase Cloud Messaging's RemoteMessage (only its AndroidX versions are served here): the data of a
// push as the messaging service gets it.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }
}
