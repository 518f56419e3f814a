package com.lannono.sdk.internal;

/** Shared state of VerificationActivity's string decoder: its lock and position. */
public final class StringDecoderState {

    public static final Object lock = new Object();

    public static int index;

    private StringDecoderState() {
    }
}
