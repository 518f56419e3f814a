package com.lannono.sdk.internal;

/**
 * Marker for the payloads carried by transactions and activity lists.
 */
public interface Payload {
}
