package com.lannono.sdk.internal;

/**
 * Marker for the bodies that the SDK sends in requests.
 */
public interface RequestPayload {
}
