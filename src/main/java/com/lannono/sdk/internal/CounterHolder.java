/*
 * Immutable holder for a single int, set at construction and read through getValue.
 */
package com.lannono.sdk.internal;

public final class CounterHolder {

    private final int value;

    public CounterHolder(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

}
