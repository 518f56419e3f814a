package com.lannono.sdk.internal;

/** Shared state of the shift decoder in app.errors.EncodingException: its lock, position, current char and rotation. */
public final class ShiftDecoderState {

    public static final Object lock = new Object();

    public static int index;

    public static char current;

    public static int rotation;

    private ShiftDecoderState() {
    }
}
