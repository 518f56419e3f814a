package com.lannono.sdk.internal;

/**
 * Marker for the bodies that the SDK receives in responses.
 */
public interface ResponseModel {
}
