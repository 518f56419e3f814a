/*
 * Callbacks reporting a session's key as available or unavailable, or an error.
 */
package com.lannono.sdk.internal;

public interface CipherProvider {
    void onKeyAvailable(String sessionId, String tenantSessionId);

    void onError(String message);

    void onKeyUnavailable(String sessionId);
}
