package com.lannono.sdk.internal;

import android.os.SystemClock;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.io.UnsupportedEncodingException;

public class TextEncoder {

    private static int trafficCop;
    private static final String TOKEN = null;
    private static int k = 1;
    private static char M = '\u0002';
    private static char[] table = {};

    public String encode(String toEncode) throws UnsupportedEncodingException {
        long threadTime = SystemClock.currentThreadTimeMillis();
        byte[] encodedBytes = Base64.encode(toEncode.getBytes(encodeParameters(
                (byte) ((threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1) + 64), "",
                3 - (byte) KeyEvent.getModifierMetaStateMask()).intern()),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        String encoded = new String(encodedBytes,
                encodeParameters((byte) ((ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 65), "",
                        4 - View.combineMeasuredStates(0, 0)).intern());

        int step = k + 13;
        trafficCop = step % 128;
        int parity = step % 2;

        return encoded;
    }

    /**
     * Decodes a string whose characters are stored in pairs; each pair is looked up
     * in the character table by its row and column.
     */
    private static String encodeParameters(byte shift, String input, int length) {
        char[] data = (input != null) ? input.toCharArray() : null;
        String output;
        synchronized (PairCipherState.lock) {
            char[] table = TextEncoder.table;
            char M = TextEncoder.M;
            char[] out = new char[length];
            if (length % 2 != 0) {
                length--;
                out[length] = (char) (data[length] - shift);
            }
            if (length > 1) {
                for (PairCipherState.index = 0; PairCipherState.index < length; PairCipherState.index += 2) {
                    PairCipherState.first = data[PairCipherState.index];
                    PairCipherState.second = data[PairCipherState.index + 1];
                    if (PairCipherState.first == PairCipherState.second) {
                        out[PairCipherState.index] = (char) (PairCipherState.first - shift);
                        out[PairCipherState.index + 1] = (char) (PairCipherState.second - shift);
                    } else {
                        PairCipherState.firstRow = PairCipherState.first / M;
                        PairCipherState.firstColumn = PairCipherState.first % M;
                        PairCipherState.secondRow = PairCipherState.second / M;
                        PairCipherState.secondColumn = PairCipherState.second % M;

                        if (PairCipherState.firstColumn == PairCipherState.secondColumn) {
                            PairCipherState.firstRow = (PairCipherState.firstRow + M - 1) % M;
                            PairCipherState.secondRow = (PairCipherState.secondRow + M - 1) % M;
                            int t1 = PairCipherState.firstRow * M + PairCipherState.firstColumn;
                            int t2 = PairCipherState.secondRow * M + PairCipherState.secondColumn;
                            out[PairCipherState.index] = table[t1];
                            out[PairCipherState.index + 1] = table[t2];
                        } else if (PairCipherState.firstRow == PairCipherState.secondRow) {
                            PairCipherState.firstColumn = (PairCipherState.firstColumn + M - 1) % M;
                            PairCipherState.secondColumn = (PairCipherState.secondColumn + M - 1) % M;
                            int t1 = PairCipherState.firstRow * M + PairCipherState.firstColumn;
                            int t2 = PairCipherState.secondRow * M + PairCipherState.secondColumn;
                            out[PairCipherState.index] = table[t1];
                            out[PairCipherState.index + 1] = table[t2];
                        } else {
                            int t1 = PairCipherState.firstRow * M + PairCipherState.secondColumn;
                            int t2 = PairCipherState.secondRow * M + PairCipherState.firstColumn;
                            out[PairCipherState.index] = table[t1];
                            out[PairCipherState.index + 1] = table[t2];
                        }
                    }
                }
            }
            output = new String(out);
        }
        return output;
    }
}
