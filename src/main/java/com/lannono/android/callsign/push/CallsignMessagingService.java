package com.lannono.android.callsign.push;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lannono.core.util.CreatorUtil;
import com.lannono.sdk.internal.PushReceiver;
import com.lannono.sdk.internal.RequestTracker;

/**
 * Receives the app's pushes and hands each one to the SDK's {@link PushReceiver}.
 */
public class CallsignMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        new PushReceiver(getApplicationContext(), CreatorUtil.getTransactionSitesManager(), RequestTracker.getInstance())
                .onMessageReceived(message.getData(), false);
    }
}
