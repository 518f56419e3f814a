/*
 * Fires a callback once after a delay on a given Handler, and can restart or stretch that delay.
 * start posts the runnable after the configured timeout. extendTimeout measures the time since the
 * last schedule against a fixed 180000 ms window and reschedules when little or none is left.
 * cancel removes any pending post. Every schedule cancels first, so this object has at most one
 * timeout pending.
 */
package com.lannono.sdk.internal;

import android.os.Handler;
import android.os.SystemClock;

public class DelayedTimeout {

    public static final String TAG = "com.lannono.sdk.internal.mlrJ60rc9lYrfW2";
    private final long timeoutMillis;
    private long startTime;
    private final TimeoutCallback callback;

    private final Handler handler;

    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs on the handler's thread when the posted delay ends.
            callback.onTimeout();
        }
    };

    public interface TimeoutCallback {
        void onTimeout();
    }

    public DelayedTimeout(Handler handler, TimeoutCallback callback, long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
        this.callback = callback;
        this.handler = handler;
    }

    private void schedule(long remainingTimeMillis) {
        cancel();
        // Records when the current countdown began; extendTimeout subtracts this to get the
        // elapsed time.
        startTime = SystemClock.elapsedRealtime();
        handler.postDelayed(timeoutRunnable, remainingTimeMillis);
    }

    public void extendTimeout(long minExtension, long customTimeout) {
        // Before any schedule, startTime is 0, so the window counts from now and 180000 ms remain.
        if (startTime == 0) {
            startTime = SystemClock.elapsedRealtime();
        }
        long elapsedTime = SystemClock.elapsedRealtime() - startTime;
        // time left of a three-minute window measured from startTime
        long remainingTime = 180000L - elapsedTime;

        // Example: with minExtension 30000 and 20000 ms left, the timeout extends, and
        // customTimeout 60000 gives a delay of 80000 ms. With -5000 ms left, the new delay is just
        // customTimeout.
        if (shouldExtend(minExtension, remainingTime)) {
            long newRemainingTime = customTimeout;
            if (remainingTime < 0) {
                new StringBuilder("SLK timeout extended. remainingTime negative: ").append(remainingTime)
                        .append("\t newRemainingTime: ").append(newRemainingTime).toString();
            } else {
                newRemainingTime = remainingTime + customTimeout;
                new StringBuilder("SLK timeout extended. remainingTime: ").append(remainingTime)
                        .append("\t newRemainingTime: ").append(newRemainingTime).toString();
            }

            restart(newRemainingTime);
        } else {
            "SLK timeout not extended. Remaining time: ".concat(String.valueOf(remainingTime));
        }
    }

    public void start() {
        schedule(timeoutMillis);
    }

    private void restart(long customTimeout) {
        schedule(customTimeout);
    }

    public void cancel() {
        handler.removeCallbacks(timeoutRunnable);
    }

    private boolean shouldExtend(long minExtension, long remainingTime) {
        // Extends when less than minExtension remains or the window has already run out.
        return minExtension > remainingTime || remainingTime < 0;
    }
}
