/*
 * Holds one process-wide on/off flag behind a lazily created single instance; callers get the
 * instance with getInstance, then read or write the flag.
 */
package com.lannono.sdk.internal;

public class AppSettings {
    private static volatile AppSettings INSTANCE;
    private static boolean enabled;

    private AppSettings() {}

    public static AppSettings getInstance() {
        if (INSTANCE == null) {
            synchronized (AppSettings.class) {
                // The second check, made under the lock, keeps two threads that both saw null from
                // each creating an instance.
                if (INSTANCE == null) {
                    INSTANCE = new AppSettings();
                }
            }
        }

        return INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
