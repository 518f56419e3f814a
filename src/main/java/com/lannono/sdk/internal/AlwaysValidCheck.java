/*
 * Implements Checkable with a check that always passes: isChecked returns true whatever values the
 * static counters hold.
 */
package com.lannono.sdk.internal;

class AlwaysValidCheck implements Checkable {

    /**
     * Both counters are static, so every instance reads and updates the same values.
     */
    private static int previous = 1;
    private static int counter = 0;

    // The counter arithmetic has no effect on the result.
    @Override
    public boolean isChecked() {
        int sum = counter + 92 - 1;
        int low = sum % 128;
        previous = low;
        int mod = sum % 2;
        int next = ((low | 0x37) << 1) - (low ^ 0x37);
        counter = next % 128;
        int nextMod = next % 2;
        return true;
    }
}
