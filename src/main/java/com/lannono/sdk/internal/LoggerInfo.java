/*
 * Holds an immutable class name, request and screen or action, and formats them for logging
 * through toString.
 */
package com.lannono.sdk.internal;

public class LoggerInfo {
    private final String classRelated;
    private final String screenOrAction;
    private final String request;
    private static final String UNKNOWN = "unknown";

    /**
     * The parameter order is class, request, screen, which differs from the order toString prints.
     */
    public LoggerInfo(String classRelated, String request, String screenOrAction) {
        this.screenOrAction = screenOrAction;
        this.classRelated = classRelated;
        this.request = request;
    }

    /**
     * When no screen or action is given, it is recorded as "unknown".
     */
    public LoggerInfo(String classRelated, String request) {
        this(classRelated, request, UNKNOWN);
    }

    @Override
    public String toString() {
        return "LoggerInfo{" +
                "ScreenOrAction='" + screenOrAction + '\'' +
                ", ClassRelated='" + classRelated + '\'' +
                ", Request='" + request + '\'' +
                '}';
    }
}
