package com.lannono.sdk.internal;

/**
 * Marker for the SDK's model classes.
 */
public interface Model {
}
