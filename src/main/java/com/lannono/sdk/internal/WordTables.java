/*
 * Static helpers for a block cipher: an in-place array reversal and a round function that looks up
 * each byte of a 32-bit word in four tables held by BlockCipher.state. The counters, locks and
 * index/left/right fields are public static state shared by every caller.
 */
package com.lannono.sdk.internal;

public final class WordTables
{
    public static int counter2;
    public static int counter3;
    public static int counter1;
    public static final Object LOCK;
    public static final Object lock = new Object();
    public static int index;
    public static int left;
    public static int right;
    
    static {
        counter1 = 0;
        counter2 = 0;
        counter3 = 0;
        LOCK = new Object();
    }
    
    /**
     * Swaps from both ends toward the middle; with odd length the center stays, so {1,2,3} becomes
     * {3,2,1}.
     */
    public static void reverse(final int[] i) {
        for (int j = 0; j < i.length / 2; ++j) {
            final int temp = i[j];
            i[j] = i[i.length - j - 1];
            i[i.length - j - 1] = temp;
        }
    }
    
    public static int substitute(final int num) {
        // Because + binds tighter than ^, this computes ((T0[a] + T1[b]) ^ T2[c]) + T3[d], with a
        // to d the word's bytes from high to low; the unsigned >>> 24 needs no mask, and sums wrap
        // as int.
        return ((BlockCipher.state.tables[0][num >>> 24] + BlockCipher.state.tables[1][num >>> 16 & 0xFF] ^ BlockCipher.state.tables[2][num >>> 8 & 0xFF]) + BlockCipher.state.tables[3][num & 0xFF]);
    }
}
