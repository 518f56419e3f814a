/*
 * Groups integer request codes as constants of an annotation type; SOURCE retention means the
 * annotation itself is dropped from compiled classes.
 */
package com.lannono.sdk.internal;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface RequestCodes {

    int getHqSiteId = 210;

    int getSharedPreferences = 208;

    int getMinervaBaseUrl = 410;

    int AppCore = 412;

    int getCertHostName = 421;

    int getBaseUrl = 419;

    int getAppId = 423;

    int getCertHash = 424;

    @Deprecated
    int getTenantSessionId = 449;

    int getSdkId = 451;

    int getDeviceSessionId = 429;

    @Deprecated
    int hasAppId = 427;

    int getLogEnabled = 428;

    int resetDeviceSessionId = 466;

    /**
     * The only negative code; the others are all positive.
     */
    int getProfileId = -1;
}
