package com.lannono.sdk.internal;

/**
 * Holds state values kept in static fields for the life of the process.
 */
public final class StateHolder {
	/**
	 * These are static, so values last across screens and reset only with the process. Access is
	 * not synchronized here.
	 */
	public static int state;
	public static final Object LOCK = new Object();
	/** The last client state that a {@link CallbackForwarder} passed on. */
	public static ClientState lastState;

	/** Told of each change of the client's state. */
	interface Listener {
		void onState(ClientState clientState);
	}
}
