/*
 * Implements RootCheck using only the static counters state and seed. getName always returns null.
 * cancel and the listener overload of isRooted only step the counters. The no-argument isRooted
 * returns 0 or 1 depending on the parity of state + 111.
 */
package com.lannono.sdk.internal;

import com.lannono.core.util.integrity.RootCheck;

// The counter arithmetic below is obfuscation; the checks themselves are no-ops.
class RootChecker implements RootCheck {
    private static int state = 1;
    private static int seed;

    @Override
    public String getName(int i) {
        int current = seed;
        int i1 = (current ^ 0x6b) + ((current & 0x6b) << 1);
        int i2 = i1 % 128;
        state = i2;
        int i3 = i1 % 2;
        int i4 = (i2 & 0x7d) + (i2 | 0x7d);
        seed = i4 % 128;
        int i5 = i4 % 2;
        return null;
    }

    @Override
    public int isRooted() {
        int i = state + 111;
        seed = i % 128;
        // An odd state + 111 gives an inner 0, so the method returns 1; an even one returns 0.
        // From the initial state of 1 the sum is 112, so the first call returns 0 unless getName
        // has moved state first.
        return (i % 2 != 0 ? 0 : 1) != 1 ? 1 : 0;
    }

    @Override
    public void cancel() {
        int i = seed + 42 - 1;
        state = i % 128;
        int i1 = i % 2;
    }

    @Override
    public void isRooted(DetectionListener detectionListener) {
        int current = seed;
        int i = ((current | 0x49) << 1) - (current ^ 0x49);
        state = i % 128;
        int i1 = i % 2;
    }
}
