/*
 * Shared string constants: a broadcast action name and a preferences file name. PREFS_NAME is not
 * final, so any code can reassign it at runtime.
 */
package com.lannono.sdk.internal;

public class NotificationKeys {
    public static final String ACTION_ARRIVED = "NOTIFICATION_ARRIVED";
    public static String PREFS_NAME = "PREFERENCES";
}
