/*
 * Computes two different hashes of text. hash works over a whole string, and findIndex keeps a
 * rolling hash while it reads a byte stream, stopping at the first value found in a given array.
 * The stateA and stateB counters are updated on every pass but never affect any returned value.
 */
package com.lannono.sdk.internal;

import java.io.BufferedInputStream;
import java.io.IOException;

final class StreamHashUtil {
    private static int stateA = 1;
    private static int stateB;

    // Rolling hash over the characters of the string; 0 for null.
    public static long hash(String line) {
        int i = stateA + 44 - 1;
        int versionNumber = i % 128;
        stateB = versionNumber;
        long result = 0;
        if (line != null) {
            for (int i2 = 0; i2 < line.length(); i2++) {
                stateA = (stateB + 33) % 128;
                char ch = line.charAt(i2);
                // The bits above bit 26 are folded back down by the shift of 27, and the rest move
                // up by 5. For "ab", 'a' gives 97, then (97 << 5) ^ 98 = 3138.
                result = ch ^ ((~0x7ffffffL & result) >> 27 ^ result << 5);
            }
            return result;
        }
        stateA = (versionNumber + 73) % 128;
        return 0;
    }

    // Returns the 1-based index of the first hash matched by the rolling hash of the stream, or 0.
    public static int findIndex(BufferedInputStream inputStream, long[] hashes) {
        long hash = 0;
        stateA = (stateB + 103) % 128;
        for (; ; ) {
            int char_;
            try {
                // A read error ends the search with 0, the same as reaching the end of the stream.
                char_ = inputStream.read();
            } catch (IOException e) {
                return 0;
            }
            if (char_ == -1) {
                break;
            }
            stateA = (stateB + 33) % 128;
            // The mask keeps 30 bits, so only the last six bytes read affect the hash, and a
            // target above 0x3fffffff can never match.
            hash = (hash << 5 ^ (char) char_) & 0x3fffffffL;
            stateB = (stateA + 83) % 128;

            // The array is checked after every byte, so the earliest position in the stream wins;
            // when several targets match at the same byte, the lowest index wins.
            for (int index = 0; index < hashes.length; index++) {
                int counter = stateB;
                stateA = (counter + 91) % 128;
                if (hash == hashes[index]) {
                    // The result is one-based so that 0 can mean no match.
                    return index + 1;
                }
                stateA = (counter + 47) % 128;
            }
        }
        stateB = (stateA + 29) % 128;
        return 0;
    }
}
