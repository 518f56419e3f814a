/*
 * Holds a global static int counter and a shared lock object.
 */
package com.lannono.sdk.internal;

public final class GlobalState2 {
    public static int counter;

    public static final Object LOCK = new Object();
}
