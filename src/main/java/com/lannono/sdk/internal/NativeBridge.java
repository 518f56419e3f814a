package com.lannono.sdk.internal;

/**
 * The device's key store bridge; {@link NativeFactory} picks the implementation for the API level.
 */
public interface NativeBridge {
}
