package com.lannono.sdk.internal;

import com.lannono.core.AppCore;
import com.lannono.core.event.Bus;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;

/**
 * Tracks pending network requests and handles lifecycle callbacks.
 *
 * Maintains a thread-safe pending queue for cancellation support,
 * resets itself on bus events, and supports suspend/resume.
 */
public class RequestTracker implements Bus.Observer {
    private static final String TAG = "com.lannono.sdk.internal.jFghXJG5TmUglpZ";
    private static volatile RequestTracker instance;
    private final Bus bus;
    private final AtomicBoolean suspended = new AtomicBoolean(false);
    private final AtomicBoolean ready = new AtomicBoolean(false);
    private ConcurrentLinkedQueue<Call<ResponseModel>> pending = new ConcurrentLinkedQueue<>();

    private RequestTracker(Bus bus) {
        this.bus = bus;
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
        for (Call<ResponseModel> pendingRequest : pending) {
            pendingRequest.cancel();
            pending.remove(pendingRequest);
        }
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

    public final void untrack(Call<ResponseModel> call) {
        if (pending != null) {
            pending.remove(call);
        }
    }

    public final boolean isReady() {
        return ready.get();
    }

    /** Adds a call to the pending queue for cancellation tracking. */
    public final void track(Call<ResponseModel> call) {
        if (call != null) {
            pending.add(call);
        }
    }
}
