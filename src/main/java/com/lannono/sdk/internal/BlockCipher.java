package com.lannono.sdk.internal;

public final class BlockCipher {
    /** The unkeyed schedule: the pi-seeded S-boxes that {@link WordTables#substitute} reads. */
    public static final BlockCipher2 state = new BlockCipher2(null, 16, false, false);

    /**
     * Runs the Feistel rounds over one block of two words.
     *
     * @param encrypt        encrypt = true, decrypt = false
     * @param key            key schedule, reversed when decrypting
     * @param sBoxes         four S-boxes used by the round function
     * @param plainCipherTxt receives the two output words
     */
    public static void process(
            int left,
            int right,
            boolean encrypt,
            int iter,
            int[] key,
            int[][] sBoxes, int[] plainCipherTxt) {

        if (!encrypt) {
            reverseKeys(key);
        }

        for (int i = 0; i < iter; i++) {
            int temp = left ^ key[i];

            left = right ^ roundFunction(temp, sBoxes);
            right = temp;
        }

        left = left ^ key[key.length - 2];
        right = right ^ key[key.length - 1];

        if (!encrypt) {
            reverseKeys(key);
        }

        plainCipherTxt[0] = right;
        plainCipherTxt[1] = left;
    }

    private static void reverseKeys(int[] key) {
        for (int i = 0; i < key.length / 2; i++) {
            int temp = key[i];
            key[i] = key[key.length - i - 1];
            key[key.length - i - 1] = temp;
        }
    }

    private static int roundFunction(int x, int[][] S) {
        return ((S[0][x >>> 24] + S[1][x >>> 16 & 0xff]) ^ S[2][x >>> 8 & 0xff]) + S[3][x & 0xff];
    }
}
