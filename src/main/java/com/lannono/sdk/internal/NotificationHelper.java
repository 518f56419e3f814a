package com.lannono.sdk.internal;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import app.ids.StringRes2;

import com.lannono.app.R;

/**
 * Helper for working with notifications.
 */
public class NotificationHelper {

    private static final String TRANSACTION_CHANNEL = "TRANSACTION_CHANNEL_ID";
    public static final String NOTIFICATION_SERVICE_CHANNEL = "NOTIFICATION_SERVICE_CHANNEL_ID";
    protected static final String NO_TAG = "";

    /**
     * Cancel notification by a tag.
     *
     * @param context to be used.
     * @param tag     to use when canceling notification.
     */
    public static void cancelByTag(Context context, String tag) {
        if (!TextUtils.isEmpty(tag)) {
            int id = HqSiteCache.getInstance().removeByUrl(tag);
            if (id > 0) {
                ((NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
            }
        }
    }

    /**
     * Creates transaction notification builder.
     *
     * @param context to be used.
     * @return pre-configured notification builder.
     */
    public static NotificationCompat.Builder createTransactionBuilder(Context context) {
        return buildNotification(context, TRANSACTION_CHANNEL);
    }

    /**
     * Cancels notification by id.
     *
     * @param context to be used for canceling.
     * @param id      notification to be cancelled.
     */
    public static void cancelById(Context context, int id) {
        if (id > 0) {
            ((NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
            HqSiteCache.getInstance().removeById(id);
        }
    }

    /**
     * Creates {@link NotificationChannel} for transactions and for transaction service.
     */
    public static void createChannels(Context context, NotificationManager manager) {
        manager.createNotificationChannel(buildChannel(context.getString(R.string.notification_channel_transactions),
                NotificationManager.IMPORTANCE_HIGH, TRANSACTION_CHANNEL));
        manager.createNotificationChannel(buildChannel(context.getString(R.string.notification_channel_service),
                NotificationManager.IMPORTANCE_LOW, NOTIFICATION_SERVICE_CHANNEL));
    }

    private static NotificationChannel buildChannel(CharSequence name, int impotrance, String channelId) {
        NotificationChannel notificationChannel = new NotificationChannel(channelId, name, impotrance);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        notificationChannel.setShowBadge(true);
        return notificationChannel;
    }

    private static NotificationCompat.Builder buildNotification(Context context, String channelNotificationChannelId) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, channelNotificationChannelId);

        mBuilder.setColor(ContextCompat.getColor(context, R.color.cs_notification));
        mBuilder.setAutoCancel(true);
        mBuilder.setCategory("call");
        mBuilder.setSmallIcon(R.drawable.cs_ic_notification);
        return mBuilder;
    }

    /**
     * Shows a local notification that opens the app, e.g. when a security code of the given type was delivered.
     *
     * @param context to be used.
     * @param type    the kind of event, also the notification's tag.
     */
    public static void showNotification(Context context, String type) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (manager == null || launchIntent == null) {
            return;
        }
        PendingIntent contentIntent = PendingIntent.getActivity(context, type.hashCode(), launchIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = createServiceBuilder(context)
                .setContentTitle(context.getString(StringRes2.channel))
                .setContentText(context.getString(StringRes2.security_code_delivered))
                .setContentIntent(contentIntent)
                .build();
        manager.notify(type, type.hashCode(), notification);
    }

    /**
     * Creates pre-configured notification builder for transaction service.
     *
     * @param context to be used.
     * @return notification builder
     */
    public static NotificationCompat.Builder createServiceBuilder(Context context) {
        return buildNotification(context, NOTIFICATION_SERVICE_CHANNEL);
    }
}
