package com.lannono.sdk.internal;

import java.util.UUID;

/**
 * The behavioural session of one transaction: while it runs the motion sensors are read and the touches of the PIN
 * pad and the swipe card are sampled; each closed gesture becomes a {@link BehaviorEvent} for the data collector.
 */
public class SensorSession implements EnvironmentalDataManager {

    private final SensorGroupController sensorGroupController;
    private final SensorDataCollector sensorDataCollector;
    private final ElapsedTimer elapsedTimer;
    private String sessionId;
    private BehaviorEvent swipeData;
    private BehaviorEvent pinData;

    public SensorSession(SensorGroupController sensorGroupController, SensorDataCollector sensorDataCollector,
                         ElapsedTimer elapsedTimer) {
        this.sensorGroupController = sensorGroupController;
        this.sensorDataCollector = sensorDataCollector;
        this.elapsedTimer = elapsedTimer;
    }

    @Override
    public synchronized void start() {
        sessionId = UUID.randomUUID().toString();
        sensorDataCollector.reset();
        elapsedTimer.start();
        sensorGroupController.start();
    }

    @Override
    public GestureSampler getSampler() {
        return sensorDataCollector.getGestureSampler();
    }

    @Override
    public synchronized String getSessionId() {
        return sessionId;
    }

    @Override
    public synchronized void submitSamples() {
        pinData = sensorDataCollector.buildPayload();
        sensorDataCollector.reset();
    }

    @Override
    public synchronized void submitSwipe() {
        swipeData = sensorDataCollector.buildPayload();
        sensorDataCollector.reset();
    }

    @Override
    public synchronized BehaviorEvent getSwipeData(boolean clear) {
        BehaviorEvent data = swipeData;
        if (clear) {
            swipeData = null;
        }
        return data;
    }

    @Override
    public synchronized BehaviorEvent getPinData(boolean clear) {
        BehaviorEvent data = pinData;
        if (clear) {
            pinData = null;
        }
        return data;
    }

    @Override
    public synchronized boolean isStarted() {
        return sessionId != null;
    }

    @Override
    public void setAppUsageListener(SensorGroupController.AppUsageListener listener) {
        sensorGroupController.setAppUsageListener(listener);
    }

    @Override
    public synchronized void reset() {
        sensorGroupController.stopAll();
        sensorDataCollector.reset();
        sessionId = null;
    }
}
