/*
 * Turns incoming push payloads into notifications, and for transaction pushes into a transaction
 * screen. handleBundle flattens a Bundle into a string map and passes it to onMessageReceived,
 * which checks two type fields and then routes the message. A transaction push stores its message,
 * registers this object as the TransactionManager's listener and starts a transaction; onResult
 * then posts bus events, shows a fixed-ID notification and may open TransactionActivity. Other
 * accepted types build a launch intent with buildIntent and post a separate notification through
 * showPushNotification. Static counters are shared by every instance and changed on most paths,
 * and some return values depend on them.
 */
package com.lannono.sdk.internal;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.ImageFormat;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import app.ids.StringRes;
import app.ids.StringRes2;

import com.lannono.core.AppCore;
import com.lannono.core.event.TransactionInProgressEvent;
import com.lannono.core.util.CreatorUtil;
import com.lannono.core.util.Log;
import com.lannono.core.util.UserUtils;
import com.lannono.core.util.type.BundleExtras;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Serves as the ResultListener for the TransactionManager it is given; handleTenantSession
 * registers this instance before starting a transaction, so the response comes back through
 * onResult.
 */
public class PushReceiver implements ResultListener {

    private final Context context;
    private final TransactionManager transactionManager;
    /**
     * Marked ready when a transaction result arrives while the keyguard is locked, instead of
     * starting the activity.
     */
    private RequestTracker requestTracker;

    private static final String PREFIX = "com.lannono.push.";
    /**
     * Action of the global broadcast sent after each accepted message; the extra key is the simple
     * name of SourceOnlyMarker and the value is the short type.
     */
    public static String notificationAction = "com.lannono.android.notification";
    /**
     * Key of the short type name, both in the incoming payload and in the NOTIFICATION_ARRIVED
     * local broadcast.
     */
    public static String typeKey = "type";
    public static String decodedKey;
    private static String messageKey = "message";
    /**
     * Message text of the latest transaction push, kept until onResult uses it as the notification
     * body.
     */
    private String tenantSessionId;
    /**
     * Shared by showNotification and cancelNotification so that cancelling removes the transaction
     * notification; per-message notifications use a time-based ID instead.
     */
    private static final int NOTIFICATION_ID = 99;
    private static final String TAG = PushReceiver.class.getCanonicalName();
    // Rolling counters; the parity of their sums decides some branches below.
    private static int counterB = 1;
    private static long sdkKey;
    private static char deviceKey;
    private static int profileKey;
    private static int counterA = 0;

    public PushReceiver(Context context, TransactionManager transactionManager, RequestTracker requestTracker) {
        this.context = context;
        this.transactionManager = transactionManager;
        this.requestTracker = requestTracker;
    }

    /**
     * Checks the type of the push message.
     *
     * @param type message type.
     * @return True if it is a supported type, False otherwise.
     */
    private boolean isValidType(String type) {
        counterB = (counterA + 5) % 128;
        // Null or empty input is rejected first, because a switch on a null String throws
        // NullPointerException.
        if (TextUtils.isEmpty(type)) {
            counterA = (counterB + 113) % 128;
            return false;
        }

        boolean validType;
        switch (type) {
            case "transaction": {
                // Acceptance depends on the counter: with counterA at 0 the step is 49, which is
                // odd, so the type passes; with counterA at 1 the step is 50 and it is rejected.
                int step = counterA + 49;
                counterB = step % 128;
                validType = step % 2 != 0;
                break;
            }
            case "reactivation_security_code_delivered":
            case "reset_pin_security_code_delivered":
                validType = true;
                break;
            case "key_refresh":
                counterB = (counterA + 123) % 128;
                validType = true;
                break;
            default:
                validType = false;
                break;
        }
        return validType;
    }

    /**
     * Second gate in onMessageReceived; it checks the prefixed PushTypes values that come in the
     * push type field, not the short names checked by isValidType.
     */
    static boolean isSupportedType(String str) {
        int step = counterB + 23;
        counterA = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
        // Guards the switch below, which would throw on a null String.
        if (TextUtils.isEmpty(str)) {
            counterA = (counterB + 71) % 128;
            return false;
        }
        switch (str) {
            case PushTypes.RESET_PIN:
            case PushTypes.KEY_REFRESH:
                return true;
            case PushTypes.REACTIVATION:
                counterA = (counterB + 91) % 128;
                return true;
            case PushTypes.TRANSACTION: {
                // counterA was set just above to (counterB + 23) % 128. With counterB at 1, that
                // gives 24, the step here is 89, which is odd, so a transaction is accepted.
                int transactionStep = counterA + 65;
                counterB = transactionStep % 128;
                return transactionStep % 2 != 0;
            }
            default:
                return false;
        }
    }

    /**
     * Both the notification ID and the PendingIntent request code are NOTIFICATION_ID, so a new
     * transaction replaces the old notification and FLAG_UPDATE_CURRENT refreshes the extras. The
     * intent is copied before wrapping, so later changes to the caller's intent do not reach it.
     */
    private void showNotification(Context context, String notificationType, Intent intent) {
        NotificationManager systemService = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channel = getChannel(context);
        PendingIntent activity = PendingIntent.getActivity(context, NOTIFICATION_ID, new Intent(intent), PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = NotificationHelper.createTransactionBuilder(context);
        builder.setContentTitle(channel);
        builder.setContentText(notificationType);
        builder.setDefaults(6);
        builder.setContentIntent(activity);
        Notification notification = builder.build();
        // The sound is set on the built Notification, so it replaces whatever the builder defaults
        // chose.
        setSound(context, notification);
        if (systemService == null) {
            return;
        }
        counterB = (counterA + 37) % 128;
        systemService.notify(NOTIFICATION_ID, notification);
        int step = counterB + 91;
        counterA = step % 128;
        if (step % 2 == 0) {
            return;
        }
        throw null;
    }

    /**
     * Returns true when the message was handled or deliberately filtered out, and false for null
     * data, types that fail either gate, or a logged-out user on transaction or key_refresh
     * pushes.
     */
    public boolean onMessageReceived(Map<String, String> data, boolean fromNotification) {
        String messageValue;
        counterB = (counterA + 51) % 128;
        if (data != null) {
            String typeValue = data.get(typeKey);
            String pushEnabledValue = data.get(BundleExtras.PUSH_TYPE);
            // Both gates must pass: the type field carries the short name and the push type field
            // carries the prefixed name.
            if (isValidType(typeValue) && isSupportedType(pushEnabledValue)) {
                messageValue = data.get(messageKey);
                // A message rejected by the filter still returns true, so the caller treats it as
                // consumed and does not process it further.
                if (!PushFilter.shouldHandle(data, fromNotification)) {
                    return true;
                }
                // Falls back to a string resource so that the notification body, and a stored
                // tenantSessionId, have text.
                if (TextUtils.isEmpty(messageValue)) {
                    messageValue = this.context.getString(StringRes2.defaultMessage);
                    counterB = (counterA + 121) % 128;
                }
                UserUtils userUtils = CreatorUtil.getUserUtils();
                // No notification is shown at this point; it appears later, when the
                // TransactionManager answers through onResult.
                if ("transaction".equals(typeValue)) {
                    if (!userUtils.isUserLoggedIn()) {
                        return false;
                    }
                    handleTenantSession(messageValue);
                } else if ("key_refresh".equals(typeValue)) {
                    if (!userUtils.isUserLoggedIn()) {
                        return false;
                    }
                    // The session ID may be absent, and is saved as-is. buildIntent also copies it
                    // into the KeyRefreshActivity intent.
                    String sessionId = data.get(BundleExtras.KEY_REFRESH_SESSION_ID);
                    SharedPreferences sharedPreferences = AppCore.getSharedPreferences();
                    if (sharedPreferences != null) {
                        RefreshPreferences refreshPreferences = new RefreshPreferences(sharedPreferences);
                        refreshPreferences.saveSessionId(sessionId);
                    }
                    showPushNotification(this.context, messageValue, typeValue, data, buildIntent(typeValue, this.context, data));
                } else {
                    // Reached by the reset-PIN and reactivation types, which open the app's
                    // launcher activity.
                    Intent launchIntent = buildIntent(typeValue, this.context, data);
                    Context context = this.context;
                    showPushNotification(context, messageValue, typeValue, data, launchIntent);
                }
                // Sent for every accepted type, including transaction, after routing and whether
                // or not a notification was shown.
                Intent intent = new Intent(notificationAction);
                intent.putExtra(SourceOnlyMarker.class.getSimpleName(), typeValue);
                this.context.sendBroadcast(intent);
                return true;
            }
            int step = counterB + 11;
            counterA = step % 128;
            if (step % 2 != 0) {
                throw null;
            }
            return false;
        }
        Log.e(TAG, "Parameter data is null");
        return false;
    }

    /**
     * With a null bundle, the result is true only when counterA + 61 is even; for example,
     * counterA 1 gives 62 and returns true.
     */
    public boolean handleBundle(Bundle bundle, boolean fromNotification) {
        counterB = (counterA + 91) % 128;
        if (bundle == null) {
            int step = counterA + 61;
            counterB = step % 128;
            Log.e(TAG, "Bundle extras is null");
            return step % 2 == 0;
        }
        return onMessageReceived(toMap(bundle), fromNotification);
    }

    /**
     * Each non-null value is stored as its toString text. Keys with null values are dropped, so
     * onMessageReceived treats them as absent. A null bundle yields an empty map.
     */
    private static Map<String, String> toMap(Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        if (bundle != null) {
            Iterator<String> keys = bundle.keySet().iterator();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = bundle.get(key);
                if (value != null) {
                    map.put(key, value.toString());
                    counterA = (counterB + 25) % 128;
                }
                counterB = (counterA + 85) % 128;
            }
        }
        return map;
    }

    @Override
    public void onResult(PendingTransactionResponse transactionData) {
        counterA = (counterB + 15) % 128;
        launchTransaction(this.context, transactionData.getSiteId(), transactionData);
        int step = counterB + 1;
        counterA = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
    }

    /**
     * The two security-code types get the app's launcher intent, restricted to this package and
     * flagged PROCESS_NOTIFICATION. key_refresh targets KeyRefreshActivity and carries the session
     * ID. transaction and unknown types yield null, and showPushNotification then shows nothing.
     * The type must be non-null; callers pass only validated types.
     */
    private static Intent buildIntent(String type, Context context, Map<String, String> map) {
        switch (type) {
            case "reset_pin_security_code_delivered": {
                counterA = (counterB + 85) % 128;
                Intent launchIntent = buildLaunchIntent(context);
                launchIntent.setPackage(context.getPackageName());
                launchIntent.putExtra(BundleExtras.PROCESS_NOTIFICATION, true);
                return launchIntent;
            }
            case "reactivation_security_code_delivered": {
                counterB = (counterA + 1) % 128;
                Intent launchIntent2 = buildLaunchIntent(context);
                launchIntent2.setPackage(context.getPackageName());
                launchIntent2.putExtra(BundleExtras.PROCESS_NOTIFICATION, true);
                return launchIntent2;
            }
            case "key_refresh": {
                counterA = (counterB + 55) % 128;
                Intent intent3 = new Intent(context, KeyRefreshActivity.class);
                intent3.putExtra(BundleExtras.PROCESS_NOTIFICATION, true);
                String sessionKey = BundleExtras.KEY_REFRESH_SESSION_ID;
                intent3.putExtra(sessionKey, map.get(sessionKey));
                return intent3;
            }
            case "transaction":
                counterA = (counterB + 115) % 128;
                return null;
            default:
                return null;
        }
    }

    /**
     * Bus events are posted first; the sticky event is kept for subscribers that register later.
     * The notification is always shown. When the keyguard is locked, the activity is not started
     * and requestTracker is flagged ready, leaving the notification as the way into the screen.
     */
    private void launchTransaction(Context context, String siteId, PendingTransactionResponse transactionData) {
        AppCore.getBus().post(new TransactionInProgressEvent());
        AppCore.getBus().postSticky(new EmptyPlaceholder());
        Intent transactionIntent = TransactionActivity.createIntent(context, siteId, transactionData);
        showNotification(context, this.tenantSessionId, transactionIntent);
        if (new ScreenStateChecker(context).isKeyguardLocked()) {
            this.requestTracker.setReady(true);
            int step = counterB + 87;
            counterA = step % 128;
            if (step % 2 != 0) {
                throw new ArithmeticException("/ by zero");
            }
            return;
        }
        context.startActivity(transactionIntent);
        int step = counterA + 15;
        counterB = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
    }

    /**
     * Provides the notification title. A null context skips the resource lookup.
     */
    private String getChannel(Context context) {
        int step = counterA + 23;
        counterB = step % 128;
        if (step % 2 == 0) {
            throw new ArithmeticException("/ by zero");
        }
        if (context == null) {
            counterA = (counterB + 41) % 128;
            return "";
        }
        return context.getString(StringRes2.channel);
    }

    private void setSound(Context context, Notification notification) {
        // An android.resource URI built from the package name and a resource ID lets the system
        // play a sound bundled with the app.
        notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + StringRes.buttonString);
        int step = counterA + 13;
        counterB = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
    }

    /**
     * Does nothing when the filter disables the type or no intent was built. Otherwise the
     * absolute value of the truncated current time serves three purposes: it is the notification
     * ID, it is stored with the payload in HqSiteCache, and it is placed in the intent so the
     * opened screen can find that entry.
     */
    private void showPushNotification(Context context, String title, String type, Map<String, String> data, Intent intent) {
        if (PushFilter.isNotificationEnabled(type)) {
            int step = counterA + 65;
            counterB = step % 128;
            if (step % 2 == 0) {
                throw null;
            }
            if (intent == null) {
                counterA = (counterB + 71) % 128;
                return;
            }
            String channel = getChannel(context);
            int abs = Math.abs((int) System.currentTimeMillis());
            HqSiteCache.getInstance().add(NotificationInfo.fromMap(data, abs));
            intent.putExtra(BundleExtras.ID_PUSH_NOTIFICATION, abs);
            // The request code comes from the message text, so two messages with the same text
            // share one PendingIntent, and FLAG_UPDATE_CURRENT gives the earlier notification the
            // newer intent's extras.
            PendingIntent activity = PendingIntent.getActivity(context, title.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = NotificationHelper.createTransactionBuilder(context);
            builder.setContentTitle(channel);
            builder.setContentText(title);
            builder.setContentIntent(activity);
            Notification notification = builder.build();
            notification.flags |= 16;
            setSound(context, notification);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                int notifyStep = counterB + 35;
                counterA = notifyStep % 128;
                notificationManager.notify(abs, notification);
                if (notifyStep % 2 != 0) {
                    throw null;
                }
            }
            // The local broadcast is sent even when no NotificationManager was available.
            Intent intent2 = new Intent("NOTIFICATION_ARRIVED");
            intent2.putExtra(typeKey, type);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent2);
            return;
        }
        counterA = (counterB + 71) % 128;
    }

    /**
     * Removes only the fixed-ID transaction notification; per-message notifications with
     * time-based IDs remain.
     */
    public static void cancelNotification(Context context) {
        NotificationManager systemService = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (systemService != null) {
            counterA = (counterB + 73) % 128;
            systemService.cancel(NOTIFICATION_ID);
            counterA = (counterB + 125) % 128;
        }
    }

    /**
     * Starts from a bare MAIN intent. If the package manager reports a launcher intent with a
     * component, its class name is copied and the LAUNCHER category added. Otherwise the intent
     * has no component, and buildIntent restricts it with setPackage.
     */
    private static Intent buildLaunchIntent(Context context) {
        String packageName = context.getPackageName();
        Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage(packageName);
        Intent intent = new Intent("android.intent.action.MAIN");
        int step;
        if (launchIntentForPackage == null) {
            step = counterB + 109;
        } else {
            ComponentName component = launchIntentForPackage.getComponent();
            if (component == null) {
                return intent;
            }
            String className = component.getClassName();
            intent.addCategory("android.intent.category.LAUNCHER");
            intent.setComponent(new ComponentName(packageName, className));
            step = counterB + 1;
        }
        counterA = step % 128;
        return intent;
    }

    /**
     * The message is stored and the listener set before begin, so a result delivered during or
     * after begin finds both in place.
     */
    private void handleTenantSession(String messageValue) {
        int step = counterA + 111;
        counterB = step % 128;
        this.tenantSessionId = messageValue;
        this.transactionManager.setResultListener(this);
        this.transactionManager.begin((String) null);
        if (step % 2 == 0) {
            throw null;
        }
        counterB = (counterA + 65) % 128;
    }

    private static String decode(String keyText, String stateText, char xorKey, String data, int offset) {
        char[] dataChars = data != null ? data.toCharArray() : null;
        char[] state = stateText != null ? stateText.toCharArray() : null;
        char[] key = keyText != null ? keyText.toCharArray() : null;
        char[] result;
        synchronized (SharedState.lock) {
            key = key.clone();
            state = state.clone();

            key[0] = (char) (key[0] ^ xorKey);
            state[2] = (char) (state[2] + offset);
            int length = dataChars.length;
            result = new char[length];
            SharedState.index = 0;
            while (SharedState.index < length) {
                int nextIndex = (SharedState.index + 2) % 4;
                int slot = (SharedState.index + 3) % 4;

                char mixed = SharedState.lastValue = (char) (((key[SharedState.index % 4] * 32718) + state[nextIndex]) % 65535);
                state[slot] = (char) (((key[slot] * 32718) + state[nextIndex]) / 65535);

                key[slot] = mixed;
                result[SharedState.index] = (char) (dataChars[SharedState.index] ^ ((key[slot] ^ sdkKey) ^ profileKey) ^ deviceKey);
                SharedState.index++;
            }
        }
        return new String(result);
    }

    static void initStatics() {
        sdkKey = -6512965306185526875L;
        deviceKey = 0;
        profileKey = 0;
    }

    /**
     * Source-only holder for the prefixed values expected in the push type field; each one is
     * PREFIX followed by a short type name.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PushTypes {
        String TRANSACTION = "com.lannono.push.transaction";
        String REACTIVATION = "com.lannono.push.reactivation_security_code_delivered";
        String RESET_PIN = "com.lannono.push.reset_pin_security_code_delivered";
        String KEY_REFRESH = "com.lannono.push.key_refresh";
    }

    static {
        initStatics();
        decodedKey = "";
        counterA = (counterB + 67) % 128;
    }
}
