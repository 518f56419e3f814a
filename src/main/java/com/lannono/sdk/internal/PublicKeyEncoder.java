package com.lannono.sdk.internal;

/**
 * The encoding of the public keys that {@link KeyMaterialHolder} hands out. {@link KeyMaterialHolder} loads it
 * through {@link ReflectiveBootstrap} and calls {@link #AppCore()} by that name.
 */
public final class PublicKeyEncoder {

    private PublicKeyEncoder() {
    }

    /** The name of the encoding of the public keys: X.509 (SubjectPublicKeyInfo), as {@code getEncoded()} gives. */
    public static String AppCore() {
        return "X.509";
    }
}
