/*
 * Reorders a char array by bits of pin: chars whose bit equals bytes fill slots 0 to 3, the rest
 * fill from slot 4 onward.
 */
package com.lannono.sdk.internal;

/**
 * Permutes a char array according to the bits of a key.
 */
public final class CharPermuter {

    public static final Object LOCK = new Object();
    public static int index = 0;
    public static int offset = 0;


    public static char[] permute(long pin, char[] chars, int bytes) {
        int size = chars.length;
        char[] ret = new char[size];
        int indexA = 0;
        int indexB = 4;

        for (int i = 0; i < chars.length; i++) {
            // With pin 5, bytes 1 and chars abcdef, the result is acefbd: once the slots from 4
            // onward are full, the remaining chars go to the front.
            if (((((pin >>> i) & 1) == bytes) && (indexA < 4)) || (indexB >= size)) {
                ret[indexA] = chars[i];
                indexA++;
            } else {
                ret[indexB] = chars[i];
                indexB++;
            }
        }
        return ret;
    }
}
