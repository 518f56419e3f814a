package com.lannono.sdk.internal;

/**
 * Holds static values shared across the process.
 */
public final class StatusCodes {
	/**
	 * Each field defaults to 0 until set, and all code in the process shares it.
	 */
	public static int statusCode;
	public static int errorCode;
	public static int resultCode;
	public static final Object LOCK = new Object();
}
