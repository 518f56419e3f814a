package com.lannono.sdk.internal;

/**
 * Holds state values kept in static fields for the life of the process.
 */
public final class StateHolder {
	public static int state;
	public static final Object LOCK = new Object();
}
