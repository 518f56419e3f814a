/*
 * Wraps another StateHolder.Listener so that each state it receives is first stored in
 * StateHolder.lastState and then passed unchanged to the wrapped delegate. The static state and
 * index counters change around the call but never alter the value that is forwarded.
 */
package com.lannono.sdk.internal;

final class CallbackForwarder implements StateHolder.Listener {
    private static int state;
    private static int index = 1;
    private StateHolder.Listener delegate;

    CallbackForwarder(StateHolder.Listener callback) {
        this.delegate = callback;
    }

    @Override
    public final void onState(ClientState clientState) {
        // obfuscation counters, they do not affect the forwarded value
        int current = state;
        int i = (current & 0x55) + (current | 0x55);
        index = i % 128;
        if (i % 2 == 0) {
        }
        // Storing before delegating means a delegate that reads StateHolder.lastState already sees
        // the new state.
        StateHolder.lastState = clientState;
        this.delegate.onState(clientState);
        int i1 = index + 68 - 1;
        state = i1 % 128;
        int i2 = i1 % 2;
    }
}
