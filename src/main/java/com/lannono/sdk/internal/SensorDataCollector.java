package com.lannono.sdk.internal;

import app.core.DataCollector;

import java.util.List;

public final class SensorDataCollector {
    private GestureSampler gestureSampler = new GestureSampler();

    private final SensorGroupController sensorGroupController;

    private DeviceProfileCollector sensorState;
    private final SystemHelper systemHelper;

    public SensorDataCollector(SensorGroupController sensorGroupController, DeviceProfileCollector sensorState, SystemHelper systemHelper) {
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

    public final DeviceProfileCollector getSensorState() {
        return this.sensorState;
    }

    public final BehaviorEvent buildPayload() {
        BehaviorEvent sensorPayload = new BehaviorEvent();
        sensorPayload.setAccelerometer(this.sensorGroupController.getSamplesByType(10));
        sensorPayload.setGyroscope(this.sensorGroupController.getSamplesByType(4));
        sensorPayload.setOrientation(this.sensorGroupController.getSamplesByType(1));
        sensorPayload.setMagneticField(this.sensorGroupController.getSamplesByType(2));
        sensorPayload.setTouchData(getTouchData());
        return sensorPayload;
    }

    public final List<TouchData> getTouchData() {
        return computeTouchData(this.gestureSampler);
    }

    public final void reset() {
        this.gestureSampler.reset();
    }

    private List<TouchData> computeTouchData(GestureSampler gestureSampler) {
        List<TouchData> samples = gestureSampler.getTouches();
        float scale = gestureSampler.getScale();
        int width = gestureSampler.getWidth();
        int height = gestureSampler.getHeight();
        float offsetX = gestureSampler.getOffsetX();
        float offsetY = gestureSampler.getOffsetY();
        int size = samples.size();
        for (int i = 0; i < size; i++) {
            TouchData touchData = samples.get(i);
            touchData.setX(this.systemHelper.getDpX(width, touchData.getX(), offsetX, scale));
            touchData.setY(this.systemHelper.getDpY(height, touchData.getY(), offsetY, scale));
        }
        return samples;
    }
}
