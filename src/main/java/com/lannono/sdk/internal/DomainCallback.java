package com.lannono.sdk.internal;

/**
 * <p>
 * This interface is a helper for tracking callback events and triggering core behaviour.
 * </p>
 *
 */
public interface DomainCallback {
    void onStart();
    void fetch(final String uuid, final String minervaHqSiteId) throws ObfuscatedStringBase;
    void onComplete();
    void onError(Exception ex);
}
