/*
 * Tracks whether its owner is between start and stop. On stop it clears the server locker key from
 * the crypto library's key storage, then starts the KeyClearScheduler timeout.
 */
package com.lannono.sdk.internal;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;

import com.lannono.cryptolib.CryptoLibrary;

/**
 * Reacts to lifecycle events to clear key material from memory when the application
 * is stopped.
 */
public class LifecycleSessionObserver implements LifecycleObserver {

    private static final String EMPTY = "";

    /**
     * Stays false until the first ON_START event arrives.
     */
    private boolean started = false;

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onStart() {
        started = true;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onStop() {
        started = false;
        CryptoLibrary.getInstance().getKeyStorage().clearServerLockerKey();
        KeyClearScheduler.getTimeout().start();
    }

    public boolean isStarted() {
        return started;
    }
}
