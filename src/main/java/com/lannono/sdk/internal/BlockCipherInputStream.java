/*
 * Wraps a byte stream and hands out its contents after running each 8-byte block through the
 * cipher, chaining each block with the previous input block when mode is 2, and trimming the final
 * block by the count stored in its last byte. fillBuffer is the single refill point behind
 * available, read, skip and the array read. It keeps one byte of lookahead so it can tell whether
 * the block just processed is the last one. position and limit mark the unread span of buffer, and
 * mark/reset is not offered.
 */
package com.lannono.sdk.internal;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class BlockCipherInputStream
        extends FilterInputStream {
    private final int blockSize;
    private BlockCipher2 cipher;
    private byte[] buffer;
    private byte[] tempIv;
    private byte[] iv;
    private int[] cipherOut;
    private int position;
    private int limit;
    private int mode;
    /**
     * Integer.MAX_VALUE means no lookahead byte has been read yet; otherwise it holds the next
     * source byte, or -1 once the source has ended.
     */
    private int peekByte = Integer.MAX_VALUE;

    public BlockCipherInputStream(InputStream in, int[] key, byte[] iv,
                           int blockSize, boolean e, int mode)
            throws IOException {
        super(in);

        // Clamped into 3..16 before reaching the cipher, so 20 becomes 16 and 1 becomes 3.
        this.blockSize = Math.min(Math.max(blockSize, 3),
                16);
        buffer = new byte[8];
        this.iv = new byte[8];  // stays zero unless mode 2
        tempIv = new byte[8];
        cipherOut = new int[2];  // re-use
        // Starting with position at 8 makes the first fillBuffer call load a block.
        position = 8;
        limit = 8;
        this.mode = mode;

        // mode 2 chains blocks (CBC)
        if (mode == 2) {
            System.arraycopy(iv, 0, this.iv, 0, 8);
        }

        cipher = new BlockCipher2(key, this.blockSize, true, false);
    }

    private void processBlock() {

        if (mode == 2) {
            // save iv for next block
            System.arraycopy(buffer, 0, tempIv, 0, buffer.length);
        }

        // bytes to ints and decrypt
        int alpha, beta;  // re-use since in-place
        // The masks undo sign extension: byte 0x80 reads as -128, and without the mask its high
        // bits would spill into the other bytes of the sum.
        alpha =   ((buffer[0] << 24) & 0xff000000)
                + ((buffer[1] << 16) & 0x00ff0000)
                + ((buffer[2] <<  8) & 0x0000ff00)
                + ((buffer[3])       & 0x000000ff);
        beta =    ((buffer[4] << 24) & 0xff000000)
                + ((buffer[5] << 16) & 0x00ff0000)
                + ((buffer[6] <<  8) & 0x0000ff00)
                + ((buffer[7])       & 0x000000ff);
        BlockCipher.process(alpha, beta, false,
                blockSize, cipher.subkeys, cipher.tables, cipherOut);

        // ints to bytes
        alpha = cipherOut[0];
        beta = cipherOut[1];
        buffer[0] = (byte) (alpha >> 24);
        buffer[1] = (byte) (alpha >> 16);
        buffer[2] = (byte) (alpha >>  8);
        buffer[3] = (byte) (alpha);
        buffer[4] = (byte) (beta >> 24);
        buffer[5] = (byte) (beta >> 16);
        buffer[6] = (byte) (beta >>  8);
        buffer[7] = (byte) (beta);

        // XOR with the previous input block (the given iv for the first block), then keep this
        // block's input for the next call.
        if (mode == 2) {
            // update iv for next block
            xorIv();
            System.arraycopy(tempIv, 0, iv, 0, tempIv.length);
        }
    }

    private int fillBuffer()
            throws IOException {
        if (peekByte == Integer.MAX_VALUE) peekByte = in.read();
        if (position == 8) {
            buffer[0] = (byte)peekByte;
            // With no byte where a block should start, including an empty source, the read throws
            // instead of returning -1.
            if (peekByte < 0) {
                throw new IllegalStateException("unexpected block size");
            }
            int j = 1;
            int n;
            do {
                // Loops because read may return fewer bytes than asked; a source ending mid-block
                // leaves j under 8 and throws below.
                n = in.read(buffer, j, 8 - j);
                if (n <= 0) break;  // shouldn't happen but don't loop forever
                j += n;
            } while (j < 8);
            if (j < 8) {
                throw new IllegalStateException("unexpected block size");
            }
            processBlock();
            // Reading one byte ahead shows whether this block is the last. If it is, its final
            // byte is the pad count, so a last byte of 3 gives limit 5 and only five bytes are
            // delivered.
            peekByte = in.read();
            position = 0;
            // in the last block the final byte gives the padding length
            limit = (peekByte >= 0) ?
                    8 : (8 - (buffer[7] & 0xFF));
        }
        return limit;
    }

    private void xorIv() {
        for (int i=0; i<8; i++) buffer[i] ^= iv[i];
    }

    @Override
    public int available()
            throws IOException {
        // May block while a whole block is read, since refilling happens here too.
        fillBuffer();
        return limit - position;
    }

    @Override
    public int read()
            throws IOException {
        fillBuffer();
        if (position >= limit) return -1;
        return buffer[position++] & 0xFF;
    }

    @Override
    public long skip(long n)
            throws IOException {
        // Skips by reading one byte at a time, so the count stops at the trimmed end of the data.
        long m = 0;
        while (m < n && read() >= 0) ++m;
        return m;
    }

    @Override
    public boolean markSupported() {
        return false;
    }

    @Override
    public int read(byte[] b, int off, int len)
            throws IOException {
        int m = off + len, j;
        for (j = off; j<m; j++) {
            fillBuffer();
            // When no byte is left, returns -1 only if nothing was copied yet, otherwise the count
            // copied so far, since len - (m - j) equals j - off.
            if (position >= limit) return ((j == off) ? -1 : len - (m - j));
            b[j] = buffer[position++];
        }
        return len;
    }
}
