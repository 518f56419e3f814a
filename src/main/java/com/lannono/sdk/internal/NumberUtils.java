package com.lannono.sdk.internal;

/**
 * Number helpers.
 */
final class NumberUtils {

    private NumberUtils() {
    }

    /**
     * Returns {@code value} unchanged; {@link HookDetector} treats any other result as a sign of a hooked runtime.
     */
    static int echo(int value) {
        return value;
    }
}
