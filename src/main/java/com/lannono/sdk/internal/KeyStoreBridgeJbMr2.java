package com.lannono.sdk.internal;

import android.content.Context;

/**
 * The key store bridge for API 18 to 22, where the Android key store makes keys from a KeyPairGeneratorSpec, which
 * needs a context. {@link NativeFactory} loads it through {@link ReflectiveBootstrap}; nothing calls a member of
 * {@link NativeBridge} yet.
 */
public final class KeyStoreBridgeJbMr2 implements NativeBridge {

    private final Context context;

    public KeyStoreBridgeJbMr2(Context context) {
        this.context = context.getApplicationContext();
    }
}
