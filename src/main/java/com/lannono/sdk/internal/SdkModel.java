package com.lannono.sdk.internal;

/** Marks the SDK's data models that are sent or stored as JSON. */
public interface SdkModel {
}
