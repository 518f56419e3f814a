package com.lannono.sdk.internal;

/**
 * Marker for the single values that the backend returns.
 */
public interface ResponseValue {
}
