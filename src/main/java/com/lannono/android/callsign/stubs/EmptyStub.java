/*
 * Declares a class with no fields, methods or behaviour of its own.
 */
package com.lannono.android.callsign.stubs;

public class EmptyStub {
}
