/*
 * Routes lifecycle events to the observer: a call flagged onAny returns at once, ON_START calls
 * onStart and ON_STOP calls onStop, and other events do nothing. With a logger, each method runs
 * only when the logger approves the call; without one it always runs.
 */
package com.lannono.sdk.internal;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

/**
 * Dispatches lifecycle start and stop events to a {@link LifecycleSessionObserver}.
 */
public class LifecycleObserverAdapter implements GeneratedAdapter {

    final LifecycleSessionObserver observer;

    LifecycleObserverAdapter(LifecycleSessionObserver observer) {
        this.observer = observer;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {

        boolean hasLogger = logger != null;

        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onStart", 1)) {
                observer.onStart();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("onStop", 1)) {
                observer.onStop();
            }
            return;
        }
    }
}
