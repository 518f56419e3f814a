package com.lannono.sdk.internal;

/**
 * The key store bridge for API levels below 18, which have no Android key store. {@link NativeFactory} loads it
 * through {@link ReflectiveBootstrap}; nothing calls a member of {@link NativeBridge} yet.
 */
public final class KeyStoreBridgeLegacy implements NativeBridge {

    public KeyStoreBridgeLegacy() {
    }
}
