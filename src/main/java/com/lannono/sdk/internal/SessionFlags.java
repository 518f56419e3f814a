package com.lannono.sdk.internal;

public final class SessionFlags {
    public static int flagA = 0;
    public static int flagB = 0;
    public static final Object LOCK = new Object();
    public static final Object lock = LOCK;
    public static final Object decodeLock = LOCK;
    public static int index;
    public static int length;
    public static int pos;
    public static int decodeIndex;
    public static int decodeLength;
}
