/*
 * Sets or clears FLAG_SECURE on one Android window, which blocks or allows screenshots and screen
 * recording of it. A null window makes both methods do nothing.
 */
package com.lannono.sdk.internal;

import android.view.Window;
import android.view.WindowManager;

public class ScreenCaptureGuard {

    /**
     * Fixed at construction, so each instance only ever changes this one window.
     */
    private final Window window;

    private static final String TAG = "com.lannono.sdk.internal.VgE4ThWhI2f6b63";

    public ScreenCaptureGuard(Window window) {
        this.window = window;
    }

    public void blockScreenCapture() {
        if( this.window != null ) {
            // Block screen capture using FLAG_SECURE.
            this.window.setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    public void allowScreenCapture() {
        if( this.window != null ) {
            // Allow screen capture FLAG_SECURE.
            this.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }
}
