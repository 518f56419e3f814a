package com.lannono.sdk.internal;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;
import android.view.Display;
import android.view.WindowManager;

import com.lannono.core.util.VersionUtils;

public class ScreenStateChecker {

    private final Context context;

    public ScreenStateChecker(Context context) {
        this.context = context;
    }

    /**
     * Check if the screen is off.
     *
     * @return true if the screen is off, false otherwise
     */
    private boolean isScreenOff() {
        if (VersionUtils.isAtLeastKitKatWatch()) {
            WindowManager windowManager =
                    (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

            Display defaultDisplay = windowManager.getDefaultDisplay();
            return defaultDisplay.getState() != Display.STATE_ON;
        } else {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

            if (powerManager == null) {
                // If the screen status can't be checked, the screen is treated as on.
                return false;
            }
            //noinspection deprecation
            return !powerManager.isScreenOn();
        }

    }

    public boolean isInactive() {
        return isKeyguardLocked() || isScreenOff();
    }

    public boolean isKeyguardLocked() {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager.inKeyguardRestrictedInputMode();
    }

}
