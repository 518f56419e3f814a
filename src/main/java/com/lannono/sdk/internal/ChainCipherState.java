package com.lannono.sdk.internal;

/**
 * Working state of the chained string decoder of {@link RequestParamsBuilder}; guarded by {@link #lock}.
 */
final class ChainCipherState {

    static final Object lock = new Object();
    static int sourceIndex;
    static int position;
    static byte key;
    static char current;
    static char previous;

    private ChainCipherState() {
    }
}
