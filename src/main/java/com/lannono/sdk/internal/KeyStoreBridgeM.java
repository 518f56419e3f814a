package com.lannono.sdk.internal;

/**
 * The key store bridge for API 23 and later, where the Android key store makes keys from a KeyGenParameterSpec.
 * {@link NativeFactory} loads it through {@link ReflectiveBootstrap}; nothing calls a member of
 * {@link NativeBridge} yet.
 */
public final class KeyStoreBridgeM implements NativeBridge {

    public KeyStoreBridgeM() {
    }
}
