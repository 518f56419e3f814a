package com.lannono.sdk.internal;

/**
 * Shared state of the pair-substitution string decoders ({@link TextEncoder}, {@link PinReactivationClient}).
 */
final class PairCipherState {

    static final Object lock = new Object();
    static int index;
    static char first;
    static char second;
    static int firstRow;
    static int firstColumn;
    static int secondRow;
    static int secondColumn;

    private PairCipherState() {
    }
}
