package com.lannono.sdk.internal;

/** Shared state of StringDecoder's table decoder: its lock, the text length and the position. */
public final class TableDecoderState {

    public static final Object lock = new Object();

    public static int length;

    public static int index;

    private TableDecoderState() {
    }
}
