package com.lannono.sdk.internal;

/**
 * Marker interface without members.
 */
public interface ErrorAware {
}
