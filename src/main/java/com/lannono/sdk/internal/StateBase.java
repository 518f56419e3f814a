package com.lannono.sdk.internal;

/** Base of the static state holders that the decoders share. */
public abstract class StateBase {
}
