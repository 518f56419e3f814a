/*
 * Immutable holder of a count and two string lists whose getters return the stored references.
 * Each getter also updates two static counters, guardState and guardParity, which all instances
 * share. Because 128 is even, the modulo keeps each counter's parity.
 */
package com.lannono.sdk.internal;

import java.util.List;

/**
 * Holds a count and two lists of strings.
 */
public final class ListHolder {
    private final int count;
    private final List<String> first;
    private final List<String> second;

    public ListHolder(int count, List<String> first, List<String> second) {
        this.count = count;
        this.first = first;
        this.second = second;
    }

    public final List<String> getFirst() {
        int state = guardState;
        int i = state + 119;
        guardParity = i % 128;
        List<String> first = this.first;
        int i2 = state + 63;
        guardParity = i2 % 128;
        // With guardState at 1, i2 is 64 and even, so this return is taken and guardParity ends at
        // 64.
        if (i2 % 2 == 0) {
            return first;
        }
        Object obj = null;
        obj.hashCode();
        return first;
    }

    public final int getCount() {
        int i = guardState + 25;
        guardParity = i % 128;
        int i3 = this.count;
        // Adding 69 to an even guardParity makes guardState odd again. For example, guardState 1
        // gives guardParity 26 and then guardState 95.
        int i4 = guardParity + 69;
        guardState = i4 % 128;
        return i3;
    }

    public final List<String> getSecond() {
        int parity = guardParity;
        int i = parity + 69;
        guardState = i % 128;
        List<String> second = this.second;
        int i2 = parity + 81;
        guardState = i2 % 128;
        // With guardParity at 0, i2 is 81 and odd, so the stored list is returned and guardState
        // ends at 81.
        if (i2 % 2 != 0) {
            return second;
        }
        Object obj = null;
        obj.hashCode();
        return second;
    }

    // guardState stays odd and guardParity even, so the null branches above are never taken
    private static int guardState = 1;
    private static int guardParity;
}
