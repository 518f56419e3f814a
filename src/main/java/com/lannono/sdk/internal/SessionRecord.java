package com.lannono.sdk.internal;

public class SessionRecord {

    /**
     * The session ID.
     */
    private String sessionId;

    /**
     * The device ID.
     */
    private String deviceId;

    /**
     * The session status.
     */
    private int status = -1;

    /**
     * Default constructor.
     */
    public SessionRecord() {}

    /**
     * Get the session ID.
     */
    public String getLockerKey() {
        return sessionId;
    }

    /**
     * Get the device ID.
     */
    public String deviceId() {
        return deviceId;
    }

    /**
     * Get the session status.
     */
    public int getErrorCode() {
        return status;
    }

    /**
     * Get the session token.
     */
    public String getErrorMessage() {
        return token;
    }

    /**
     * The session token.
     */
    private String token;

    /**
     * Create a SessionRecord with the specified values.
     */
    public SessionRecord(String sessionId, String deviceId, int status, String token) {
        this.sessionId = sessionId;
        this.deviceId = deviceId;
        this.status = status;
        this.token = token;
    }
}
