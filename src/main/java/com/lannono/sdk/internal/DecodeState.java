package com.lannono.sdk.internal;

/** Shared state of the table decoders in FieldHolder and FragmentSecureRequest: their lock, length and positions. */
public final class DecodeState {

    public static final Object lock = new Object();

    public static int index;

    public static int length;

    public static int position;

    private DecodeState() {
    }
}
