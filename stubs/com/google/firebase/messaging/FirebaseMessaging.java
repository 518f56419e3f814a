// Stand-in for Firebase Cloud Messaging's delivery (only its AndroidX versions are served here): a push that a
// server sends to a token that FirebaseInstanceId gave out in this process starts the app's messaging service (the
// one its manifest registers for com.google.firebase.MESSAGING_EVENT) with the push's data, as the system does.
package com.google.firebase.messaging;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.List;
import java.util.Map;

public final class FirebaseMessaging {

    private FirebaseMessaging() {
    }

    /** Delivers the data to the app that holds the token; false when no app holds it. */
    public static boolean send(String token, Map<String, String> data) {
        if (!FirebaseInstanceId.getInstance().isIssued(token)) {
            return false;
        }
        Application app;
        try {
            app = (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Intent intent = new Intent(FirebaseMessagingService.ACTION).setPackage(app.getPackageName());
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(intent, 0);
        if (services.isEmpty()) {
            return false;
        }
        intent.setClassName(app, services.get(0).serviceInfo.name);
        for (Map.Entry<String, String> entry : data.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        return app.startService(intent) != null;
    }
}
