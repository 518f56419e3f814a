package com.lannono.sdk.internal;

public final class SessionFlags {
    public static int flagA = 0;
    public static int flagB = 0;
    public static final Object LOCK = new Object();
}
