package com.lannono.sdk.internal;

/**
 * Names the caller of a key-helper request: its class, the tag of the request and the host it is for.
 */
public final class CallerInfo {

    private final String className;
    private final String tag;
    private final String hostName;

    public CallerInfo(String className, String tag, String hostName) {
        this.className = className;
        this.tag = tag;
        this.hostName = hostName;
    }

    public String getClassName() {
        return className;
    }

    public String getTag() {
        return tag;
    }

    public String getHostName() {
        return hostName;
    }
}
