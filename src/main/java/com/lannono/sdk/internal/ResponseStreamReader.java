package com.lannono.sdk.internal;

import android.graphics.Color;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * A thread that reads lines from an InputStream and collects them
 * in a StringBuilder, each line followed by an encoded suffix.
 */
final class ResponseStreamReader extends Thread {

    private final BufferedReader reader;
    private final StringBuilder output;
    private static int first = 0;
    private static int second = 1;
    private static int[] keyTable = {};

    public ResponseStreamReader(InputStream inputStream) {
        reader = new BufferedReader(new InputStreamReader(inputStream));
        output = new StringBuilder();
    }

    private static String decode(int[] encoded, int length) {
        synchronized (AesTables.lock) {
            char[] block = new char[4];
            char[] original = new char[4];
            int[] roundKeys = keyTable.clone();

            for (AesTables.blockIndex = 0; AesTables.blockIndex < 2; AesTables.blockIndex += 2) {
                block[0] = (char) (encoded[AesTables.blockIndex] >> 16);
                block[1] = (char) encoded[AesTables.blockIndex];
                block[2] = (char) (encoded[AesTables.blockIndex + 1] >> 16);
                block[3] = (char) encoded[AesTables.blockIndex + 1];
                AesTables.left = (block[0] << 16) + block[1];
                AesTables.right = (block[2] << 16) + block[3];
                AesTables.mixKey(roundKeys);

                int round;
                for (round = 0; round < 16; round++) {
                    int temp = AesTables.left ^ roundKeys[round];
                    AesTables.left = AesTables.substitute(temp) ^ AesTables.right;
                    AesTables.right = temp;
                }

                int temp = AesTables.left;
                AesTables.left = AesTables.right;
                AesTables.right = temp;
                AesTables.right ^= roundKeys[16];
                AesTables.left ^= roundKeys[17];

                block[0] = (char) (AesTables.left >>> 16);
                block[1] = (char) AesTables.left;
                block[2] = (char) (AesTables.right >>> 16);
                block[3] = (char) AesTables.right;
                AesTables.mixKey(roundKeys);

                original[AesTables.blockIndex << 1] = block[0];
                original[(AesTables.blockIndex << 1) + 1] = block[1];
                original[(AesTables.blockIndex << 1) + 2] = block[2];
                original[(AesTables.blockIndex << 1) + 3] = block[3];
            }

            return new String(original, 0, length);
        }
    }

    public final String getResult() {
        int next = first + 7;
        second = next % 128;
        int isOdd = next % 2;
        String result = output.toString();
        int next2 = second + 121;
        first = next2 % 128;
        int isOdd2 = next2 % 2;
        return result;
    }

    @Override
    public final void run() {
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                output.append(new StringBuilder().append(line)
                        .append(decode(new int[] {1456193747, -1432557230}, 1 - Color.argb(0, 0, 0, 0))).toString());
            }
            reader.close();
        } catch (IOException e) {
            return;
        }
        int next = second + 75;
        first = next % 128;
        boolean isOdd = next % 2 != 0;
    }
}
