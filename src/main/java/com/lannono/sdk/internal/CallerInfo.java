package com.lannono.sdk.internal;

/**
 * Names the caller of a key-helper request: its class and the tag of the request (not the host it is for).
 */
public final class CallerInfo {

    private final String className;
    private final String tag;

    public CallerInfo(String className, String tag, String hostName) {
        this.className = className;
        this.tag = tag;
    }

    public String getClassName() {
        return className;
    }

    public String getTag() {
        return tag;
    }
}
