package com.lannono.sdk.internal;

import app.core.DataCollector;

import java.util.List;

public final class SensorDataCollector {
    private GestureSampler gestureSampler = new GestureSampler();

    private final SensorGroupController sensorGroupController;

    private SensorState sensorState;
    private final SystemHelper systemHelper;

    public SensorDataCollector(SensorGroupController sensorGroupController, SensorState sensorState, SystemHelper systemHelper) {
        this.sensorGroupController = sensorGroupController;
        this.sensorState = sensorState;
        this.systemHelper = systemHelper;
    }

    public static DataCollector.ConfigBuilder createConfigBuilder() {
        return new SdkBuilder();
    }

    public final GestureSampler getGestureSampler() {
        return this.gestureSampler;
    }

    public final SensorState getSensorState() {
        return this.sensorState;
    }

    public final SensorPayload buildPayload() {
        SensorPayload sensorPayload = new SensorPayload();
        sensorPayload.setAccelerometer(this.sensorGroupController.getSensorReadings(10));
        sensorPayload.setGyroscope(this.sensorGroupController.getSensorReadings(4));
        sensorPayload.setOrientation(this.sensorGroupController.getSensorReadings(1));
        sensorPayload.setMagneticField(this.sensorGroupController.getSensorReadings(2));
        return sensorPayload;
    }

    public final List<TouchData> getTouchData() {
        return computeTouchData(this.gestureSampler);
    }

    public final void reset() {
        this.gestureSampler.reset();
    }

    private List<TouchData> computeTouchData(GestureSampler gestureSampler) {
        List<TouchData> samples = gestureSampler.getSamples();
        float scale = gestureSampler.getScale();
        int width = gestureSampler.getWidth();
        int height = gestureSampler.getHeight();
        float offsetX = gestureSampler.getOffsetX();
        float offsetY = gestureSampler.getOffsetY();
        int size = samples.size();
        for (int i = 0; i < size; i++) {
            TouchData touchData = samples.get(i);
            touchData.setNormalizedX(this.systemHelper.normalizeX(width, touchData.getX(), offsetX, scale));
            touchData.setNormalizedY(this.systemHelper.normalizeY(height, touchData.getY(), offsetY, scale));
        }
        return samples;
    }
}
