/*
 * Implements HookCheck through two static counters: isApplicationHooked reads state, while start
 * and stop rebuild state from cursor.
 */
package com.lannono.sdk.internal;

class FlagToggler implements HookCheck {
    private static int cursor;
    private static int state = 1;

    FlagToggler() {
    }

    @Override
    public boolean isApplicationHooked() {
        int i = state;
        // The xor plus the shifted and always equals state + 61. Starting from state 1, the sum is
        // 62, so cursor becomes 62 and the check returns false.
        int sum = (i ^ 61) + ((i & 61) << 1);
        cursor = sum % 128;
        boolean even = false;
        if (sum % 2 == 0) {
            even = true;
        }
        return !even;
    }

    @Override
    public void start() {
        state = (cursor + 105) % 128;
    }

    @Override
    public void stop() {
        state = (cursor + 79) % 128;
    }
}
