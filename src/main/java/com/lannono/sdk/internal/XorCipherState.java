package com.lannono.sdk.internal;

/**
 * Shared state of the XOR string decoder of {@link ReflectiveApiClient}: a buffer starts with four key
 * words, and each encoded char after them is XORed with one of them and with its position times the key.
 */
final class XorCipherState {

    static final Object lock = new Object();
    static int index;
    static int offset;

    private XorCipherState() {
    }

    /**
     * The decoder's buffer: the four 16-bit words of the key, then the first {@code length} encoded chars.
     */
    static char[] prepare(long key, char[] encoded, int length) {
        int count = encoded == null ? 0 : Math.min(length, encoded.length);
        char[] buffer = new char[4 + count];
        for (int word = 0; word < 4; word++) {
            buffer[word] = (char) (key >>> (16 * word));
        }
        if (count > 0) {
            System.arraycopy(encoded, 0, buffer, 4, count);
        }
        return buffer;
    }
}
