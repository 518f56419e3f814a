package com.lannono.sdk.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens an SDK screen by its number, with the given extras, for a result under that number. Screen 1 is the
 * reactivation security code screen (ReactivationSecurityCodeActivity), which the kill-switch screen opens when the
 * user asks for a code.
 */
public final class ScreenLauncher {

    static final int SECURITY_CODE = 1;

    private ScreenLauncher() {
    }

    public static void launch(Activity activity, int screen, Bundle extras) {
        Intent intent;
        switch (screen) {
            case SECURITY_CODE:
                intent = ReactivationSecurityCodeActivity.createIntent(activity);
                break;
            default:
                throw new IllegalArgumentException("No screen " + screen);
        }
        intent.putExtras(extras);
        activity.startActivityForResult(intent, screen);
    }
}
