package com.lannono.sdk.internal;

import java.math.BigInteger;

/**
 * The Blowfish key schedule for {@link BlockCipher}: round subkeys and four S-boxes, both seeded with the
 * hexadecimal digits of pi and then, when keyed, mixed with the key.
 */
public final class BlockCipher2 {

    private static final int WORDS = 18 + 4 * 256;
    private static int[] piWords;

    final int[] subkeys;
    final int[][] tables;

    /**
     * @param key      the key, as 32-bit words (XORed cyclically into the subkeys)
     * @param rounds   the number of Feistel rounds (the schedule holds rounds + 2 subkeys)
     * @param keyed    false leaves the pi-seeded subkeys and S-boxes as they are
     * @param reversed stores the subkeys in reverse (decryption) order
     */
    public BlockCipher2(int[] key, int rounds, boolean keyed, boolean reversed) {
        int[] pi = piWords();
        subkeys = new int[rounds + 2];
        System.arraycopy(pi, 0, subkeys, 0, subkeys.length);
        tables = new int[4][256];
        for (int i = 0; i < 4; i++) {
            System.arraycopy(pi, 18 + i * 256, tables[i], 0, 256);
        }
        if (keyed && key != null && key.length > 0) {
            for (int i = 0; i < subkeys.length; i++) {
                subkeys[i] ^= key[i % key.length];
            }
            int[] block = new int[2];
            for (int i = 0; i < subkeys.length; i += 2) {
                encrypt(block, rounds);
                subkeys[i] = block[0];
                if (i + 1 < subkeys.length) {
                    subkeys[i + 1] = block[1];
                }
            }
            for (int[] table : tables) {
                for (int i = 0; i < 256; i += 2) {
                    encrypt(block, rounds);
                    table[i] = block[0];
                    table[i + 1] = block[1];
                }
            }
        }
        if (reversed) {
            for (int i = 0; i < subkeys.length / 2; i++) {
                int temp = subkeys[i];
                subkeys[i] = subkeys[subkeys.length - i - 1];
                subkeys[subkeys.length - i - 1] = temp;
            }
        }
    }

    private void encrypt(int[] block, int rounds) {
        BlockCipher.process(block[0], block[1], true, rounds, subkeys, tables, block);
    }

    /** The first 18 + 1024 32-bit words of the fraction of pi. */
    private static synchronized int[] piWords() {
        if (piWords == null) {
            int bits = WORDS * 32 + 64;
            BigInteger one = BigInteger.ONE.shiftLeft(bits);
            BigInteger pi = arctanInverse(5, one).shiftLeft(4).subtract(arctanInverse(239, one).shiftLeft(2));
            BigInteger fraction = pi.subtract(BigInteger.valueOf(3).shiftLeft(bits)).shiftRight(64);
            int[] words = new int[WORDS];
            for (int i = 0; i < WORDS; i++) {
                words[i] = fraction.shiftRight((WORDS - 1 - i) * 32).intValue();
            }
            piWords = words;
        }
        return piWords;
    }

    /** arctan(1 / x) in fixed point with {@code one} as 1.0. */
    private static BigInteger arctanInverse(int x, BigInteger one) {
        BigInteger xSquared = BigInteger.valueOf((long) x * x);
        BigInteger power = one.divide(BigInteger.valueOf(x));
        BigInteger sum = power;
        for (int n = 3; power.signum() != 0; n += 2) {
            power = power.divide(xSquared);
            BigInteger term = power.divide(BigInteger.valueOf(n));
            sum = ((n / 2) % 2 == 1) ? sum.subtract(term) : sum.add(term);
        }
        return sum;
    }
}
