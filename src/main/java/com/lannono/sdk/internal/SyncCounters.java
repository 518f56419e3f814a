package com.lannono.sdk.internal;

public final class SyncCounters {
    public static int counter = 0;
    public static final Object LOCK = new Object();
}
