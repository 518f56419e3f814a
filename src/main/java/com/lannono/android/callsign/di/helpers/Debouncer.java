package com.lannono.android.callsign.di.helpers;

import android.os.Handler;

/**
 * Runs a task once input has been quiet for a delay: each new schedule replaces the pending one.
 */
public final class Debouncer {

    private final Handler handler;
    private final Runnable task;

    public Debouncer(Handler handler, Runnable task) {
        this.handler = handler;
        this.task = task;
    }

    public void schedule(int delayMillis) {
        handler.removeCallbacks(task);
        handler.postDelayed(task, delayMillis);
    }
}
