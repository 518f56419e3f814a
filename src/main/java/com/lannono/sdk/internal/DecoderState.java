package com.lannono.sdk.internal;

/** Shared state of the string decoders (StringDecoder, StringDecoder2, LogReporter, CryptoRequestHelper, Email, ...): their locks, counters and current chars. */
public final class DecoderState {

    public static final Object lock = new Object();

    public static final Object LOCK = lock;

    public static final Object getHqSiteId = lock;

    public static int index;

    public static int length;

    public static int offset;

    public static int position;

    public static int count;

    public static int rotation;

    public static int getBaseUrl;

    public static int key;

    public static char current;

    public static char previous;

    private DecoderState() {
    }
}
