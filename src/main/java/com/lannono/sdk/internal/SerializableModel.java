package com.lannono.sdk.internal;

/** Marks the device-profile models that go into the collected payload as JSON. */
public interface SerializableModel {
}
