package com.lannono.sdk.internal;

/**
 * <p>
 * This interface is a helper for tracking callback events and triggering core behaviour.
 * </p>
 *
 */
public interface DomainCallback {
    void onNetworkUnavailable();
    /**
     * This is the only callback that declares a thrown exception, so dispatching code must handle
     * it.
     */
    void onSuccess(final String uuid, final String minervaHqSiteId) throws ObfuscatedStringBase;
    void onFailure();
    void onError(Exception ex);
}
