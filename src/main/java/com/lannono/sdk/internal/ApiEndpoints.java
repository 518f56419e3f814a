/*
 * Holds the relative request paths used for PIN change, locker, reactivation code, app refresh and
 * settings reset calls; none of them starts with a slash.
 */
package com.lannono.sdk.internal;

public class ApiEndpoints {
    public static final String CHANGE_PIN = "api/settings/changePin";
    public static final String LOCKER = "api/locker";
    public static final String REACTIVATION_CODE = "api/app/reactivation/code";
    public static final String REFRESH_CONFIRM = "api/app/refresh/confirm";
    public static final String REFRESH_INIT = "api/app/refresh/init";
    public static final String RESET = "api/settings/reset";
    public static final String RESET_CONFIRM = "api/settings/reset/confirm";
}
