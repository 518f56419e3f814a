/*
 * Declares a publish/subscribe event bus: observers register per event class, events are posted on
 * the current thread or the main thread, and sticky posts go to a cache that can be cleared.
 * Subscriber groups registrations so that one call removes all of them.
 */
package com.lannono.core.event;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface Bus {
    boolean clearStickyCache();

    Subscriber createSubscriber();

    boolean isSubscribed(Observer<?> observer, Class<?> eventType);

    <Event> void post(@Bus.ThreadingStrategy int threadingStrategy, Event event);

    <Event> void post(Event event);

    <Event> void postSticky(Event event);

    <Event> void subscribe(Observer<Event> observer, Class<Event> eventType);

    void unSubscribe(Observer<?> observer, Class<?> eventType);


    @Retention(RetentionPolicy.SOURCE)
    @interface ThreadingStrategy {
        int MAIN_THREAD = 0x1;
        int CURRENT_THREAD = 0x0;
    }

    interface Subscriber {
        boolean isSubscribed(Observer<?> observer, Class<?> eventType);

        <Event> void subscribe(Observer<Event> observer, Class<Event> eventType);

        void unSubscribeAll();
    }

    interface Observer<Event> {
        void onBusEvent(Event busEvent);
    }
}
