/*
 * Wraps one int that is fixed at construction and read back through getValue; both constructors
 * store the given int the same way, and no method alters it later.
 */
package com.lannono.sdk.internal;

public final class IntHolder {

    private static int counter = 1;
    private final int value;

    public IntHolder(int i) {
        this.value = i;
    }

    public IntHolder(int i, byte tag) {
        this.value = i;
    }

    public final int getValue() {
        int counter = IntHolder.counter;
        // both parity values are computed but never used
        int firstParity = (((counter | 7) << 1) - (counter ^ 7)) % 2;
        int result = this.value;
        int secondParity = (counter + 58 - 1) % 2;
        return result;
    }
}
