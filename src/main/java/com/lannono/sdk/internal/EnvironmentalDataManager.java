package com.lannono.sdk.internal;

/**
 * The behavioural sensor session as the data collector sees it: it hands out the swipe and PIN sensor
 * data gathered since the last collection (and forgets it when asked to).
 */
public interface EnvironmentalDataManager {

    BehaviorEvent getSwipeData(boolean clear);

    BehaviorEvent getPinData(boolean clear);

    void start();

    /** The sampler that the PIN pad and the swipe card record their touches into. */
    GestureSampler getSampler();

    String getSessionId();

    /** Closes the PIN pad's gesture: its touches and the sensor readings become the PIN data. */
    void submitSamples();

    /** Closes the swipe gesture: its touches and the sensor readings become the swipe data. */
    void submitSwipe();

    /** True once start() has begun a session (and until reset()). */
    boolean isStarted();

    /** The listener is told when the sensors have been checked after a start (null removes it). */
    void setAppUsageListener(SensorGroupController.AppUsageListener listener);

    /**
     * Stops the sensors and forgets the samples not yet submitted; a submitted swipe and PIN stay until the
     * collection that the transaction's answer starts takes them.
     */
    void reset();
}
