/*
 * Static integer fields shared as global mutable state; lock refers to the same object as LOCK, so
 * synchronizing on either uses one monitor.
 */
package com.lannono.sdk.internal;

public final class XorState {
    public static int first;
    public static int second;

    public static final Object LOCK = new Object();
    public static final Object lock = LOCK;
    public static int index;
    public static int position;
    public static int key;
    public static int multiplier;
}
