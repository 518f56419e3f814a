/*
 * Controls what an activity shows about screen lock and root state. create returns a guard, or an
 * AnalyticsTrackingPolicy when an analytics provider exists. show reports the activity as started
 * and checks whether the device is secure. It asks the view for a screen lock dialog unless the
 * user dismissed it before. It also registers a root-detected callback on the view and starts the
 * root check. checkAndHide stops that check and onActivityStopped reports the stop. Two static
 * counters are shared by all instances and stepped in most methods.
 */
package com.lannono.sdk.internal;

import android.graphics.Color;
import android.view.KeyEvent;
import android.widget.ExpandableListView;

import app.ids.AppController;

import com.lannono.core.AppCore;
import com.lannono.core.helper.analytics.AnalyticsProvider;
import com.lannono.core.helper.analytics.Screen;
import com.lannono.core.persistence.SettingsPreferences;
import com.lannono.core.ui.activity.BaseActivity;
import com.lannono.core.util.CreatorUtil;

public class ScreenLockGuard {
    static String decodedA = null;

    static String decodedB = null;

    static String decodedC = null;

    // Counters mixed into branch conditions; some of the branches they select throw on purpose.
    private static int hashCounter = 1;

    /**
     * Each update sets one counter to the other plus a constant, modulo 128, so with the starting
     * values both stay within 0 to 127.
     */
    private static  int sessionCounter = 0;

    /**
     * The key fields are assigned only by initKeys and read only by decode.
     */
    static private char[] keyChars;

    static private int keyShift;

    private static boolean useBytesKey;

    private static boolean useTextKey;
    private final ScreenLockView view;
    private final SettingsPreferences preferences;

    /**
     * Both branches make the same call, so the returned value comes from the user utilities either
     * way.
     */
    public static boolean isUserLoggedIn() {
        int i = hashCounter + 51;
        sessionCounter = i % 128;
        boolean userLoggedIn;
        if (i % 2 != 0) {
            userLoggedIn = CreatorUtil.getUserUtils().isUserLoggedIn();
            ((Object) null).hashCode();
        } else {
            userLoggedIn = CreatorUtil.getUserUtils().isUserLoggedIn();
        }
        return userLoggedIn;
    }

    public static void onActivityStopped(BaseActivity activity) {
        hashCounter = (sessionCounter + 101) % 128;
        AppCore.activityStopped(activity);
        int i = hashCounter + 107;
        sessionCounter = i % 128;
        if (i % 2 != 0) {
            ((Object) null).hashCode();
        }
    }

    static {
        // Runs once, when the class is initialised, so the key fields are set before decode can
        // read them.
        initKeys();
        int i = hashCounter + 17;
        sessionCounter = i % 128;
        if (i % 2 != 0) {
            int length = ((Object[]) null).length;
        }
    }

    /**
     * Package-private; outside code obtains instances through create.
     */
    ScreenLockGuard(ScreenLockView view, SettingsPreferences preferences) {
        this.view = view;
        this.preferences = preferences;
    }

    static void initKeys(){
        keyShift =25;
        useBytesKey = true;
        useTextKey = true;
        keyChars = new char[] {};
    }

    /**
     * With hashCounter at its initial 1, this step sets sessionCounter to (1 + 9) % 128 = 10. A
     * non-null provider returns the tracking subclass early, skipping the plain guard.
     */
    public static ScreenLockGuard create(ScreenLockView view, SettingsPreferences preferences) {
        sessionCounter = (hashCounter + 9) % 128;
        AnalyticsProvider analyticsProvider = AppCore.getAnalyticsProvider();
        if (analyticsProvider != null) {
            ScreenLockGuard trackingGuard = new AnalyticsTrackingPolicy(view, preferences, analyticsProvider);
            sessionCounter = (hashCounter + 55) % 128;
            return trackingGuard;
        }
        ScreenLockGuard guard = new ScreenLockGuard(view, preferences);
        int i = hashCounter + 55;
        sessionCounter = i % 128;
        if (i % 2 != 0) {
            int ignored = 39 / 0;
        }
        return guard;
    }

    public void finishTask(BaseActivity activity) {
        int i = sessionCounter + 47;
        hashCounter = i % 128;
        boolean fail = i % 2 == 0;
        // finishAndRemoveTask finishes the activity and also removes its task from the recent
        // tasks list.
        activity.finishAndRemoveTask();
        if (fail) {
            int length = ((Object[]) null).length;
        }
        int i2 = sessionCounter + 75;
        hashCounter = i2 % 128;
        if (i2 % 2 == 0) {
            ((Object) null).hashCode();
        }
    }

    /**
     * Both branches run the same steps in the same order. The root-detected listener is registered
     * before startRootCheck, so it is in place when the check starts. The view is copied into a
     * local variable for the lambda to capture.
     */
    public final void show(BaseActivity activity) {
        int i = hashCounter + 87;
        sessionCounter = i % 128;
        boolean odd = i % 2 != 0;
        AppCore.activityStarted(activity);
        if (!odd) {
            handleScreenLock(AppController.isDeviceSecure());
            ScreenLockView screenLockView = this.view;
            AppController.setOnRootDetectedListener(() -> {
                screenLockView.showRootDetectedDialog();
            });
            AppController.startRootCheck();
            AppController.setCurrentScreen(this.view.getScreen());
        } else {
            handleScreenLock(AppController.isDeviceSecure());
            ScreenLockView screenLockView2 = this.view;
            AppController.setOnRootDetectedListener(() -> {
                screenLockView2.showRootDetectedDialog();
            });
            AppController.startRootCheck();
            AppController.setCurrentScreen(this.view.getScreen());
            int length = ((Object[]) null).length;
        }
        int i2 = hashCounter + 43;
        sessionCounter = i2 % 128;
        if (i2 % 2 != 0) {
            ((Object) null).hashCode();
        }
    }

    /**
     * The counters change only when a root check is running and gets stopped.
     */
    public static void checkAndHide() {
        if (AppController.isRootCheckActive()) {
            sessionCounter = (hashCounter + 113) % 128;
            AppController.stopRootCheck();
            sessionCounter = (hashCounter + 119) % 128;
        }
    }

    /**
     * Asks the view for the dialog only while the stored flag says it has not been dismissed;
     * protected so a subclass can replace this step.
     */
    protected void updateScreenLock(boolean isScreenLockDialogDismissed) {
        int i = (sessionCounter + 107) % 128;
        hashCounter = i;
        boolean z = !isScreenLockDialogDismissed;
        if (z) {
            sessionCounter = (i + 107) % 128;
            this.view.showScreenLockDialog();
        }
        hashCounter = (sessionCounter + 77) % 128;
    }


    /**
     * The stored value depends on the counter's parity. With sessionCounter 10, 10 + 57 = 67 is
     * odd and true is stored; with 11, the sum is 68 and false is stored.
     */
    public void setPasscodeDismissed() {
        boolean z;
        int i = sessionCounter + 57;
        hashCounter = i % 128;
        if (i % 2 != 0) {
            z = true;
        } else {
            z = false;
        }
        this.preferences.setPasscodeDialogDismissed(z);
    }

    /**
     * show passes AppController.isDeviceSecure() here. True clears the dismissed flag and returns.
     * False shows the dialog through updateScreenLock, unless the user dismissed it.
     */
    private void handleScreenLock(boolean isUserLoggedIn) {
        int i = sessionCounter + 113;
        hashCounter = i % 128;
        if (i % 2 == 0) {
            int length = ((Object[]) null).length;
            if (isUserLoggedIn) {
                this.preferences.setPasscodeDialogDismissed(false);
                return;
            }
        } else if (isUserLoggedIn) {
            this.preferences.setPasscodeDialogDismissed(false);
            return;
        }
        // The flag is read from preferences on each call, so a value stored by
        // setPasscodeDismissed takes effect the next time show runs.
        updateScreenLock(this.preferences.isScreenLockDialogDismissed());
        int i2 = hashCounter + 79;
        sessionCounter = i2 % 128;
        if (i2 % 2 != 0) {
            ((Object) null).hashCode();
        }
    }

    // Decodes an obfuscated string by looking its characters up in the key table in reverse order.
    private static String decode(String text, int[] codes, int offset, String encoded) {
        try {
            byte[] bytes = (byte[]) null;
            if (encoded != null) {
                bytes = encoded.getBytes("");
            }
            char[] chars = (char[]) null;
            if (text != null) {
                chars = text.toCharArray();
            }
            // The loop index and length live in shared static fields of SessionFlags. The lock
            // stops concurrent calls from overwriting each other's position mid-loop.
            synchronized (SessionFlags.lock) {
                char[] key = keyChars;
                int shift = keyShift;
                // useBytesKey is tested first. With the values initKeys sets, the byte branch is
                // the one taken and the other two are not reached.
                if (useBytesKey) {
                    SessionFlags.length = bytes.length;
                    char[] result = new char[SessionFlags.length];
                    SessionFlags.index = 0;
                    while (SessionFlags.index < SessionFlags.length) {
                        // (length - 1) - index walks the input from its last element to its first.
                        // Each element, adjusted by offset, picks a key entry, and shift is
                        // subtracted from that entry.
                        result[SessionFlags.index] = (char) (key[(bytes[(SessionFlags.length - 1) - SessionFlags.index] + offset)] - shift);
                        SessionFlags.index++;
                    }
                    return new String(result);
                } else if (useTextKey) {
                    SessionFlags.length = chars.length;
                    char[] result = new char[SessionFlags.length];
                    SessionFlags.index = 0;
                    while (SessionFlags.index < SessionFlags.length) {
                        result[SessionFlags.index] = (char) (key[(chars[(SessionFlags.length - 1) - SessionFlags.index] - offset)] - shift);
                        SessionFlags.index++;
                    }
                    return new String(result);
                } else {
                    SessionFlags.length = codes.length;
                    char[] result = new char[SessionFlags.length];
                    SessionFlags.index = 0;
                    while (SessionFlags.index < SessionFlags.length) {
                        result[SessionFlags.index] = (char) (key[(codes[(SessionFlags.length - 1) - SessionFlags.index] - offset)] - shift);
                        SessionFlags.index++;
                    }
                    return new String(result);
                }
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Implemented by the screen being guarded; the guard calls back into it to show dialogs and to
     * report the screen for AppController.
     */
    public interface ScreenLockView {
        void showRootDetectedDialog();

        void showScreenLockDialog();

        Screen getScreen();
    }
}
