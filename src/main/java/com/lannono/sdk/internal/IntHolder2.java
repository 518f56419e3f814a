/*
 * Wraps an int fixed at construction and exposed read-only.
 */
package com.lannono.sdk.internal;

public class IntHolder2 {
    private int value;

    public IntHolder2(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

}
