/*
 * Single-method callback interface whose implementers receive a no-argument detected notification.
 */
package com.lannono.sdk.internal;

public interface DetectionListener {
    void detected();
}
