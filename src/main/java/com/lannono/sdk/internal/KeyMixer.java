/*
 * Builds and steps the four-slot long arrays that serve as key state for StreamCipherInputStream.
 * init seeds one array from two ints, and advance mixes a pair of arrays at a rotating index.
 */
package com.lannono.sdk.internal;

/**
 * Seeds a key generator for {@link StreamCipherInputStream} using a Mersenne Twister.
 */
public final class KeyMixer {
    static long[] init(int key0, int key1) {
        long[] mt = new long[4];
        // Masking before the shift stops a negative key1 from sign-extending over the upper half:
        // key1 = -1 fills only the low 32 bits.
        mt[0] = (((long) key0 & 0xFFFFFFFFL) << 32) | ((long) key1 & 0xFFFFFFFFL);
        for (int i = 1; i < mt.length; ++i) {
            mt[i] = nextSeed(mt[i-1], i);
        }
        return mt;
    }

    static void advance(long[] state0, long[] state1, int counter) {
        long state0Scrambled = state0[counter % 4] * 2147483085L;
        long state0Next = (state0Scrambled + state1[(counter + 2) % 4]) % 2147483647L;
        // Computed before the next line overwrites state0 at the same slot, so it uses the old
        // value; e.g. counter 5 reads state0[1], state1[3] and the old state0[0], then writes slot
        // 0 of both arrays.
        state1[(counter + 3) % 4] = (state0[(counter + 3) % 4] * 2147483085L + state1[(counter + 2) % 4]) / 2147483647L;
        state0[(counter + 3) % 4] = state0Next;
    }

    private static long nextSeed(long value, int shuffle) {
        return scramble(value, shuffle);
    }

    private static long scramble(long value, int shuffle) {
        return shuffle + 0x6C078965 * (value ^ (value >> 30));
    }
}
