package com.lannono.sdk.internal;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.lannono.core.AppCore;
import com.lannono.core.util.CreatorUtil;

import java.util.List;

public class NotificationSender {
    private final SdkPreferences prefs;

    public NotificationSender(SdkPreferences prefs) {
        this.prefs = prefs;
    }

    private void syncSdkState() {
        prefs.setForgotPinRequestSent(false);
        prefs.startEnterDetailsForgotPin();
    }

    private static Intent createNotificationIntent(int notificationType) {
        Intent intent = CreatorUtil.createIntent("com.lannono.NOTIFICATION");
        intent.setPackage(AppCore.getContext().getPackageName());
        intent.putExtra("com.lannono.core.dao.service.NOTIFICATION_TYPE", notificationType);
        return intent;
    }

    public final void dispatch(Context context) {
        refreshTenantSession();
        send(context, 1);
    }

    public final void sendWithSync(Context context) {
        syncSdkState();
        send(context, 1);
    }

    private void refreshTenantSession() {
        prefs.setForgotPinRequestSent(false);
        prefs.enterDetailsPinBlocked();
    }

    public final void send(Context context, int notificationType) {
        send(context, notificationType, null);
    }

    public static void send(Context context, int notificationType, Bundle data) {
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            Intent intent = createNotificationIntent(notificationType);
            
            List<ResolveInfo> resolveInfos = pm.queryIntentServices(intent, 0);
            boolean hasResolvers = resolveInfos != null && !resolveInfos.isEmpty();
            
            if (hasResolvers) {
                if (data != null) {
                    intent.putExtras(data);
                }
                ContextCompat.startForegroundService(context, intent);
            }
        }
    }
}
