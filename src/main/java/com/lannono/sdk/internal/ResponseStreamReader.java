/*
 * Runs as a thread that drains an InputStream line by line into a StringBuilder. getResult returns
 * that text with each line followed by "\n". Because StringBuilder is not synchronized, reading
 * the result after joining the thread gives the complete output. The static counters first and
 * second are stepped by run and getResult. A private decode helper turns a pair of ints into up to
 * four characters using round keys from keyTable.
 */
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
        // InputStreamReader is created without a charset, so bytes are decoded with the platform
        // default.
        reader = new BufferedReader(new InputStreamReader(inputStream));
        output = new StringBuilder();
    }

    private static String decode(int[] encoded, int length) {
        // Decodes one 64-bit block made of two ints, each split into 16-bit halves. It runs a
        // 16-round Feistel network with the round keys applied in reverse order, then returns the
        // first length characters of the four produced.
        synchronized (WordTables.lock) {
            char[] block = new char[4];
            char[] original = new char[4];
            // The clone lets the in-place reversals leave keyTable itself unchanged.
            int[] roundKeys = keyTable.clone();

            // The condition index < 2 with a step of 2 means the loop runs only once, so only
            // encoded[0] and encoded[1] are read.
            for (WordTables.index = 0; WordTables.index < 2; WordTables.index += 2) {
                block[0] = (char) (encoded[WordTables.index] >> 16);
                block[1] = (char) encoded[WordTables.index];
                block[2] = (char) (encoded[WordTables.index + 1] >> 16);
                block[3] = (char) encoded[WordTables.index + 1];
                WordTables.left = (block[0] << 16) + block[1];
                WordTables.right = (block[2] << 16) + block[3];
                // Reversing the key order makes the rounds undo an encryption that used the keys
                // in forward order.
                WordTables.reverse(roundKeys);

                int round;
                for (round = 0; round < 16; round++) {
                    int temp = WordTables.left ^ roundKeys[round];
                    WordTables.left = WordTables.substitute(temp) ^ WordTables.right;
                    WordTables.right = temp;
                }

                // The swap cancels the exchange made by the last round, and then the keys at
                // positions 16 and 17 are XORed into the halves.
                int temp = WordTables.left;
                WordTables.left = WordTables.right;
                WordTables.right = temp;
                WordTables.right ^= roundKeys[16];
                WordTables.left ^= roundKeys[17];

                block[0] = (char) (WordTables.left >>> 16);
                block[1] = (char) WordTables.left;
                block[2] = (char) (WordTables.right >>> 16);
                block[3] = (char) WordTables.right;
                WordTables.reverse(roundKeys);

                original[WordTables.index << 1] = block[0];
                original[(WordTables.index << 1) + 1] = block[1];
                original[(WordTables.index << 1) + 2] = block[2];
                original[(WordTables.index << 1) + 3] = block[3];
            }

            // length chooses how many of the four decoded characters are returned.
            return new String(original, 0, length);
        }
    }

    public final String getResult() {
        int next = first + 7;
        second = next % 128;
        int isOdd = next % 2;
        // Returns a snapshot of what run has appended so far.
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
            // readLine strips line terminators, and the appended "\n" restores one per line, so
            // "a\r\nb" is stored as "a\nb\n".
            while ((line = reader.readLine()) != null) {
                output.append(new StringBuilder().append(line)
                        .append("\n").toString());
            }
            // The reader is closed only on a normal end of stream. After an IOException, run
            // returns early and output keeps the lines read before the failure.
            reader.close();
        } catch (IOException e) {
            return;
        }
        int next = second + 75;
        first = next % 128;
        boolean isOdd = next % 2 != 0;
    }
}
