package com.lannono.sdk.internal;

import android.os.SystemClock;

/**
 * A timer used to measure a time interval.
 */
public final class ElapsedTimer {
    private long startMillis;

    /**
     * Start the timer going.
     */
    final void start() {
         startMillis = SystemClock.elapsedRealtime();
    }

    /**
     * Get the current elapsed time.
     *
     * @return the number of milliseconds elapsed since timer started.
     */
    final long elapsedMillis() {
        return SystemClock.elapsedRealtime() - startMillis;
    }
}
