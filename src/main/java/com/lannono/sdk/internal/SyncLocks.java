/*
 * A shared static lock object, also reachable as lock, plus two mutable int fields.
 */
package com.lannono.sdk.internal;

public final class SyncLocks {
    public static final Object LOCK = new Object();
    public static int counter = 0;
    public static final Object lock = LOCK;
    public static int index;
}
