package com.lannono.sdk.internal;

/** Describes the task a key-helper call runs for; its toString() goes into the logs. */
public interface SessionInfo {
}
