package com.lannono.sdk.internal;

/**
 * Receives the result of a background task on the main thread.
 *
 * @param <T> the result type
 */
public interface ResultConsumer<T> {

    void accept(T result);
}
