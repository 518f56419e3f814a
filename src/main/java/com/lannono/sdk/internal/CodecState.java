/*
 * Static shared codec state; LOCK and lock reference the same monitor object.
 */
package com.lannono.sdk.internal;

public final class CodecState {
    public static final Object LOCK = new Object();
    public static int currentState = 0;
    public static final Object lock = LOCK;
    public static int index;
}
