package com.lannono.sdk.internal;

import java.util.Arrays;

/**
 * Wipes secrets held in char arrays.
 */
public final class CharArrayUtils {

    private CharArrayUtils() {
    }

    /**
     * Overwrites the array with zero characters.
     *
     * @return null, to drop the caller's reference
     */
    public static char[] wipe(char[] chars) {
        if (chars != null) {
            Arrays.fill(chars, '\0');
        }
        return null;
    }
}
