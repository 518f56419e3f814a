package com.lannono.sdk.internal;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * Checks that the device is protected by a secure lock screen (PIN, pattern or password).
 */
class KeyguardSecurityChecker implements Checkable {

    private final Context context;

    KeyguardSecurityChecker(Context context) {
        this.context = context;
    }

    @Override
    public boolean isChecked() {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager != null && keyguardManager.isKeyguardSecure();
    }
}
