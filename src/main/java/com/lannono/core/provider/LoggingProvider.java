/*
 * Declares a logging contract with two entry points, with or without a class label, plus shared
 * field-name strings and a set of flow names.
 */
package com.lannono.core.provider;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface LoggingProvider {

    /**
     * Log the incoming message
     */
    void logMessage(String cls, String message);

    void logMessage(String message);

    String FLOW = "FLOW";
    String DEVICE_ID = "DeviceId";
    String USER_ID = "User";
    String PROFILE_ID = "ProfileId";
    String APP_ID = "AppId";
    String UNKNOWN_NOT_REGISTERED = "Unknown(not registered)";

    /**
     * Source retention keeps this annotation out of compiled classes; only its string constants
     * are used.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface Flow {
        String SLK = "Slk";
        String DEVICE_PROFILING = "Device profiling";
        String TRANSACTION = "Transaction";
        String NOT_DEFINED = "Not defined";
    }
}
