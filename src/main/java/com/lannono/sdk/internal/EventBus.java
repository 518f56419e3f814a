/*
 * Routes each event to the observers registered for its exact runtime class, by default on the
 * Android main thread. Events posted as sticky are kept until an observer for their class
 * subscribes. Every public mutator is synchronized on the bus, so the subscriber map and the
 * sticky cache share one lock. subscribe() replays stored sticky events of that class right after
 * adding the observer. BusSubscriber records what it registered so unSubscribeAll() can remove it
 * all from the bus in one call.
 */
package com.lannono.sdk.internal;

import android.os.Handler;
import android.os.Looper;

import com.lannono.core.event.Bus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class EventBus implements Bus {

    /**
     * Keeps at most one observer per event type, and a later subscribe for the same type replaces
     * the recorded entry.
     */
    static final class BusSubscriber implements Subscriber {

        private final Bus bus;

        private final Map<Class<?>, Observer<?>> observers = new HashMap<>();

        public BusSubscriber(Bus bus) {
            this.bus = bus;
        }

        @Override
        public synchronized boolean isSubscribed(Observer<?> observer, Class<?> eventType) {
            // Compares by identity, so an equal but different observer object counts as not
            // subscribed.
            return this.observers.get(eventType) == observer;
        }

        @Override
        public <Event> void subscribe(Observer<Event> observer, Class<Event> eventType) {
            this.observers.put(eventType, observer);
            this.bus.subscribe(observer, eventType);
        }

        @Override
        public void unSubscribeAll() {
            for (Map.Entry<Class<?>, Observer<?>> entry : this.observers.entrySet()) {
                this.bus.unSubscribe(entry.getValue(), entry.getKey());
            }

            this.observers.clear();
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Class<?>, Set<Observer<?>>> subscribers = new HashMap<>();
    private final Map<Class<?>, List<Object>> stickyEvents = new HashMap<>();

    private static <Event> void dispatch(Observer<?> observer, Event event) {
        ((Observer<Event>)observer).onBusEvent(event);
    }

    @Override
    public <Event> void post(Event event) {
        // Mode 1 means delivery on the main thread.
        post(1, event);
    }

    @Override
    public synchronized <Event> void post(int mode, Event event) {
        // The lookup uses the exact class, so an event of a subclass does not reach observers
        // registered for its superclass.
        final Set<Observer<?>> observers = this.subscribers.get(event.getClass());

        if (observers == null || observers.isEmpty()) {
            return;
        }

        // Iterating over a copy lets observers subscribe or unsubscribe during dispatch without a
        // ConcurrentModificationException. A mode other than 0 or 1 delivers nothing.
        for (Observer<?> observer : new ArrayList<>(observers)) {
            switch (mode) {
                case 1:
                    deliverOnMainThread(observer, event);
                    break;

                case 0:
                    dispatch(observer, event);
                    break;
            }
        }
    }

    @Override
    public synchronized <Event> void postSticky(Event event) {
        // An event is stored only when no observer exists yet; if it is delivered now it is not
        // kept for later subscribers.
        if (!deliverSticky(event)) {
            addSticky(event);
        }
    }

    @Override
    public synchronized <Event> void subscribe(final Observer<Event> observer, Class<Event> cls) {
        Set<Observer<?>> observers = this.subscribers.get(cls);

        if (observers == null) {
            observers = new HashSet<>();
            this.subscribers.put(cls, observers);
        }

        observers.add(observer);
        // Runs after the add, so stored sticky events of this class find the new observer and are
        // delivered at once.
        deliverStickyOfType(cls);
    }

    @Override
    public synchronized void unSubscribe(Observer<?> observer, Class<?> cls) {
        Set<Observer<?>> observers = this.subscribers.get(cls);

        if (observers != null) {
            // Removing from the set leaves an empty set in the map, which isSubscribed and post
            // treat as no observers.
            observers.remove(observer);
        }
    }

    @Override
    public synchronized boolean isSubscribed(Observer<?> observer, Class<?> cls) {
        Set<Observer<?>> observers = this.subscribers.get(cls);

        return observers != null && !observers.isEmpty() && observers.contains(observer);
    }

    @Override
    public Subscriber createSubscriber() {
        return newSubscriber();
    }

    private <Event> void deliverOnMainThread(final Observer<?> observer, final Event event) {
        // On the main thread the observer runs immediately, still inside the bus lock. From other
        // threads the call is queued on the main looper and runs later, outside the lock.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(observer, event);
        } else {
            this.mainHandler.post(() -> deliver(observer, event));
        }
    }

    /**
     * Returns true once any observer exists for the event's class, even when delivery is only
     * queued.
     */
    private <Event> boolean deliverSticky(Event event) {
        final Set<Observer<?>> observers = this.subscribers.get(event.getClass());

        if (observers != null && !observers.isEmpty()) {
            for (Observer<?> observer : observers) {
                deliverOnMainThread(observer, event);
            }

            return true;
        }

        return false;
    }

    private <Event> void addSticky(Event event) {
        final Class<?> cls = event.getClass();

        List<Object> stored = this.stickyEvents.get(cls);

        if (stored == null) {
            stored = new ArrayList<>();
            this.stickyEvents.put(cls, stored);
        }

        stored.add(event);
    }

    @Override
    public synchronized boolean clearStickyCache() {
        // Returns whether anything was cached, so callers can tell if the clear changed state.
        if (!this.stickyEvents.isEmpty()) {
            this.stickyEvents.clear();
            return true;
        }

        return false;
    }

    private <Event> void deliver(Observer<?> observer, Event event) {
        dispatch(observer, event);
    }

    /**
     * For example, with two stored events of class A and a new observer for A, both are delivered
     * and the list empties. Then A's entry is removed from the cache. Only events that found no
     * observer are put back.
     */
    private <Event> void deliverStickyOfType(Class<Event> cls) {
        final List<Event> failed = new ArrayList<>();
        final List<Object> stickyOfType = this.stickyEvents.get(cls);

        if (stickyOfType == null) {
            return;
        }

        for (Object o : stickyOfType) {
            Event event = cls.cast(o);

            // deliverSticky fails only when no observer is registered for the class.
            if (!deliverSticky(event)) {
                failed.add(event);
            }
        }

        stickyOfType.clear();
        stickyOfType.addAll(failed);

        if (stickyOfType.isEmpty()) {
            this.stickyEvents.remove(cls);
        }
    }

    private BusSubscriber newSubscriber() {
        return new BusSubscriber(this);
    }
}
