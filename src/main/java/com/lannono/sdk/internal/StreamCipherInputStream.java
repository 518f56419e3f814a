package com.lannono.sdk.internal;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A simple read-only stream cipher which also removes PKCS7 padding.
 * <p>
 * This is based on the Mersenne Twister pseudo-random number generator.
 */
public final class StreamCipherInputStream extends FilterInputStream {
    public StreamCipherInputStream(InputStream in, int key0, int key1, short blockSizeArg, int key2, int salt)
            throws IOException {
        super(in);

        // Clamped to 4..8 bytes. 8 is the most that one 64-bit key word can cover.
        blockSize = Math.min(Math.max(blockSizeArg, 4), 8);
        block = new byte[blockSize];

        stateA = new long[4];
        stateB = new long[4];

        // blockPos equal to blockSize marks the block as used up, so the first read fills it.
        blockPos = blockSize;
        blockLen = blockSize;

        // Both key mixers are seeded with the salted key parts
        stateA = KeyMixer.init(key0 ^ salt, blockSize ^ salt);
        // The clamped block size is part of stateA's seed, so the same keys with a different block
        // size give a different keystream.
        stateB = KeyMixer.init(key1 ^ salt, key2 ^ salt);
    }

    @Override
    public int available() throws IOException {
        ensureBlock();
        return blockLen - blockPos;
    }

    @Override
    public int read() throws IOException {
        ensureBlock();
        if (blockPos >= blockLen) return -1;
        return block[blockPos++] & 0xFF;
    }

    // Don't implement mark/reset... it's just not necessary for the kind of
    // simple stream cipher use this is for
    @Override
    public boolean markSupported() { return false; }

    @Override
    public long skip(final long amount) throws IOException {
        // Skips by reading and discarding decrypted bytes
        long skipped = 0;
        while(skipped < amount && read() != -1) {
            ++skipped;
        }

        return skipped;
    }

    @Override
    public int read(final byte[] buffer, final int offset, final int length) throws IOException {
        final int end = offset + length;
        for(int x = offset; x < end; ++x) {
            ensureBlock();
            if(blockPos >= blockLen) {
                // At end of data, returns -1 only if nothing was copied. Otherwise it returns the
                // count copied so far.
                return (x == offset) ? -1 : (length - (end - x));
            }
            buffer[x] = block[blockPos++];
        }

        return length;
    }

    // Decrypts the current block with the next key state
    private void refill() {
        KeyMixer.advance(stateA, stateB, keyIndex);

        for (int x = 0; x < blockSize; ++x) {
            // Little-endian
            block[x] ^= (byte) ((stateA[keyIndex] >> (x << 3)) & 0xFF);
        }

        // Cycles 0..3, matching the four-word state arrays.
        keyIndex = (short ) ((keyIndex + 1) % stateA.length);
    }

    /**
     * Reads one byte ahead. A block counts as last only when that byte is end of stream, and then
     * its final byte gives the padding length. Example: blockSize 8 and a final byte of 3 leave 5
     * readable bytes.
     */
    private int ensureBlock() throws IOException {
        if(peeked == Integer.MAX_VALUE) {
            peeked = in.read();
        }
        if(blockPos == blockSize) {
            block[0] = (byte) peeked;
            // Input whose length isn't a whole number of blocks throws IllegalStateException, not
            // IOException.
            if(peeked < 0) throw new IllegalStateException("unexpected block size");

            int total = 1;
            do {
                final int cnt = in.read(block, total, blockSize - total);
                if(cnt <= 0) break;
                total += cnt;
            } while (total < blockSize);

            if(total < blockSize) throw new IllegalStateException("unexpected block size");

            refill();
            peeked = in.read();
            blockPos = 0;
            blockLen = (peeked < 0 ? blockSize - (block[blockSize - 1] & 0xFF) : blockSize);
        }
        return blockLen;
    }

    private final int blockSize;
    private short keyIndex;
    /**
     * MAX_VALUE means nothing has been read ahead yet. in.read() only returns -1..255, so the
     * marker can't clash with a real byte.
     */
    private int peeked = Integer.MAX_VALUE;
    private byte[] block;
    private int blockPos;
    private int blockLen;
    private long stateA[], stateB[];
}
