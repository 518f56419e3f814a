package com.lannono.sdk.internal;

public final class CharShuffler {

    public static int primaryState = 0;
    public static int secondaryState = 0;
    public static final Object lock = new Object();

    // Up to four characters whose mask bit equals bit go to the front; the others fill from index 4 on
    public static char[] shuffle(long mask, char[] elements, int bit) {
        int tail = 4;
        char[] dest = new char[elements.length];
        int head = 0;

        for (int idx = 0; idx < elements.length; idx++) {

            if (((mask >>> idx & 1L) == bit && head < 4) || tail >= dest.length)
                dest[head++] = elements[idx];
            else
                dest[tail++] = elements[idx];
        }

        return dest;
    }


}
