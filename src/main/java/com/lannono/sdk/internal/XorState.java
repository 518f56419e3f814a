package com.lannono.sdk.internal;

public final class XorState {
    public static int first;
    public static int second;

    public static final Object LOCK = new Object();
}
