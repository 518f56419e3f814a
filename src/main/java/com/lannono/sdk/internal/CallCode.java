package com.lannono.sdk.internal;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface CallCode {

    int getHqSiteId = 100;
    int getContext = 102;
    int resendPushNotificationToken = 101;
    int getApiErrorHandler = 200;
    int getAppBuildVersion = 203;
    int getAnalyticsProvider = 204;
    int getCertHash = 201;
    int getSharedPreferences = 202;
    int getThreatMetrixProxy = 205;
    int isAppInForeground = 206;
    int trackEvent = 207;
    int initialiseOkHttp = 401;
    int getCurrentActivity = 402;
    int hasAppId = 403;
    int setLoggingProvider = 404;
    int getSettings = 405;
    int trackScreen = 406;
    int activityStopped = 407;
    int initApiErrorHandler = 408;
    int getBaseUrl = 409;
    int getSdkId = 410;
    int getSdkVersion = 411;
    int activityStarted = 412;
    int init = 413;
    int getBus = 414;
    int areCallsignKeysSet = 415;
    int getConfigAndProfile = 416;
    int getAppId = 417;
    int resetDeviceSessionId = 419;
    int getOrgUserId = 420;
    int setCallsignKeysInKeystore = 422;
    int getAppVersion = 423;
    int getCertHostName = 424;
    int isAppUsingCallsignSdk = 301;
    int getLoggingProvider = 302;
    int getSdkConfig = 303;
    int getProfileRepository = 304;
    int initThreatMetrix = 305;
    int getSdkConfigRepository = 307;
    int logMessage = 300;
    int AppCore = 400;
    int deleteProfile = 501;
    int getProfileId = 500;
    int getMinervaBaseUrl = 502;
    int setupNotificationChannels = 503;
    int getLogEnabled = 504;
    int getTenantSessionId = 505;
    int getDeviceSessionId = 507;
}
