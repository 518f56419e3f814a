package com.lannono.sdk.internal;

import com.lannono.core.AppCore;
import com.lannono.core.event.Bus;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import retrofit2.Call;

/**
 * Tracks pending network requests and handles lifecycle callbacks.
 *
 * Maintains a thread-safe pending queue for cancellation support,
 * resets itself on bus events, and supports suspend/resume.
 */
public class RequestTracker implements Bus.Observer {
    private static final String TAG = "com.lannono.sdk.internal.jFghXJG5TmUglpZ";
    /**
     * volatile is needed for the double-checked locking below, so other threads never see a partly
     * built instance.
     */
    private static volatile RequestTracker instance;
    private final Bus bus;
    private final AtomicBoolean suspended = new AtomicBoolean(false);
    private final AtomicBoolean ready = new AtomicBoolean(false);
    private final AtomicBoolean inProgress = new AtomicBoolean(false);
    private final AtomicBoolean failed = new AtomicBoolean(false);
    private final AtomicLong lastSuccessTime = new AtomicLong(0);
    private ConcurrentLinkedQueue<Call<? extends ResponseModel>> pending = new ConcurrentLinkedQueue<>();

    private RequestTracker(Bus bus) {
        this.bus = bus;
        // Any SdkMarker event on the bus resets this tracker, see onBusEvent.
        this.bus.subscribe(this, SdkMarker.class);
    }

    public static RequestTracker getInstance() {
        if (instance == null) {
            synchronized (RequestTracker.class) {
                if (instance == null) {
                    instance = new RequestTracker(AppCore.getBus());
                }
            }
        }
        return instance;
    }

    /** Resets singleton and unsubscribes from bus events. */
    private void reset() {
        // Only suspended is cleared and the singleton dropped. ready, inProgress, failed,
        // lastSuccessTime and the pending calls stay on this object for anyone still holding it.
        // The next getInstance() builds a fresh tracker with a new bus subscription.
        synchronized (RequestTracker.class) {
            suspended.set(false);
            instance = null;
            bus.unSubscribe(this, SdkMarker.class);
        }
    }

    public final void resume() {
        suspended.set(false);
    }

    public final int pendingCount() {
        return pending.size();
    }

    public final void setReady(boolean value) {
        ready.set(value);
    }

    /** Cancels all pending requests and clears the tracking queue. */
    public final void cancelAll() {
        // The queue's iterator is weakly consistent, so removing while looping does not throw
        // ConcurrentModificationException. Calls tracked during the loop may be missed.
        for (Call<? extends ResponseModel> pendingRequest : pending) {
            pendingRequest.cancel();
            pending.remove(pendingRequest);
        }
    }

    /** A transaction request has started. */
    public final void markStarted() {
        inProgress.set(true);
    }

    /** The transaction request succeeded: remembers when. */
    public final void markSucceeded() {
        // Wall-clock milliseconds. 0 means no success has been recorded on this instance.
        lastSuccessTime.set(System.currentTimeMillis());
    }

    /** The transaction request has ended. */
    public final void markFinished() {
        inProgress.set(false);
    }

    public final boolean isInProgress() {
        return inProgress.get();
    }

    /** The time of the last successful transaction request, or 0. */
    public final long getLastSuccessTime() {
        return lastSuccessTime.get();
    }

    public final void setFailed(boolean value) {
        failed.set(value);
    }

    public final boolean hasFailed() {
        return failed.get();
    }

    public final void suspend() {
        suspended.set(true);
    }

    public final boolean isSuspended() {
        return suspended.get();
    }

    /**
     * Handles bus events by resetting the tracker.
     */
    @Override
    public void onBusEvent(Object event) {
        reset();
    }

    public final void untrack(Call<? extends ResponseModel> call) {
        if (pending != null) {
            pending.remove(call);
        }
    }

    public final boolean isReady() {
        return ready.get();
    }

    /** Adds a call to the pending queue for cancellation tracking. */
    public final void track(Call<? extends ResponseModel> call) {
        // Null calls are ignored rather than queued.
        if (call != null) {
            pending.add(call);
        }
    }
}
