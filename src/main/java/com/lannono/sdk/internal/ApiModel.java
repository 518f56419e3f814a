package com.lannono.sdk.internal;

/**
 * Marker for the models that the backend API sends and receives as JSON.
 */
public interface ApiModel {
}
