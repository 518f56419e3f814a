package com.lannono.sdk.internal;

/** Result of a ThreatMetrix profiling: the TM session id, or the error that stopped it. */
public class ServiceConfig {

    private String sessionId;
    private ApiException error;

    public String getConfig() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public ApiException getError() {
        return error;
    }

    public void setError(ApiException error) {
        this.error = error;
    }
}
