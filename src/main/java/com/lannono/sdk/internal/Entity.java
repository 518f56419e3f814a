package com.lannono.sdk.internal;

/**
 * Marker for the ORMLite-stored domain models (fields, lists, list entries, options, URIs).
 */
public interface Entity {
}
