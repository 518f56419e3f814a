/*
 * Collects readings from one Android sensor into a deque of timestamped, rounded XYZ measurements,
 * driven by a small state machine. The start method registers for events, and the first event
 * after start marks the listener started and calls the activation listener once. Only the resumed
 * and keep-all states record samples: resumed keeps the newest 20 and keep-all keeps every one,
 * while pause and stop clear them.
 */
package com.lannono.sdk.internal;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayDeque;

/**
 * <p>
 * An implementation of a sensor listener, contains lifecycle controllers
 * and samples.
 * </p>
 *
 */
public class SensorListener implements SensorEventListener {

    /**
     * Activation Listener
     */
    interface ActivationListener {

        void onActivate();
    }

    private static final int STATUS_STARTED = 0;

    private static final int STATUS_ACTIVATED = 1;

    private static final int STATUS_RESUMED = 2;

    private static final int STATUS_KEEP_ALL = 3;

    private static final int STATUS_PAUSED = 4;

    private static final int STATUS_STOPPED = 5;

    private final SensorManager sensorManager;

    private final Sensor sensor;

    private final ElapsedTimer timer;

    private ActivationListener activationListener;

    private float[] lastValues;

    private boolean started;

    private int maxSamples = 20;

    /**
     * Starts as stopped, so events that arrive before start never trigger activation.
     */
    private int state = STATUS_STOPPED;

    private ArrayDeque<XyzMeasurement> samples = new ArrayDeque<>(100);

    public SensorListener(
            final SensorManager sensorManager,
            final Sensor sensor,
            final ElapsedTimer timer
    ) {

        this.sensorManager = sensorManager;

        this.sensor = sensor;

        this.timer = timer;
    }

    private void clearSamples() {

        this.samples.clear();

        this.lastValues = null;
    }

    final float[] getLastValues() {
        return this.lastValues;
    }

    final void start() {

        this.started = false;

        this.state = STATUS_STARTED;

        // Registers at the fastest rate; onSensorChanged then passes each event to onValues.
        this.sensorManager.registerListener(this, this.sensor, SensorManager.SENSOR_DELAY_FASTEST);

        String.valueOf(this.sensor);
    }

    final boolean hasSensor() {

        return this.sensor != null;
    }

    final void resume() {

        // Has no effect until the listener is started, either by a first event or by enableSensor,
        // so a resume before activation leaves the state unchanged.
        if (this.started) {

            this.state = STATUS_RESUMED;

            String.valueOf(this.sensor);
        }
    }

    final void pause() {

        this.state = STATUS_PAUSED;

        clearSamples();

        String.valueOf(this.sensor);
    }

    final void resumeKeepData() {

        if (this.started) {

            this.state = STATUS_KEEP_ALL;

            String.valueOf(this.sensor);
        }
    }

    public final int getSensorType() {

        return this.sensor.getType();
    }

    final void enableSensor() {
        // Marks the listener started without changing state or notifying the activation listener,
        // so later resume calls take effect.
        this.started = true;
    }

    public final void setActivationListener(ActivationListener activationListener) {

        this.activationListener = activationListener;
    }
    public final ArrayDeque<XyzMeasurement> getSamples() {
        return this.samples;
    }

    final void stop() {

        this.started = false;

        this.state = STATUS_STOPPED;

        // Removes this listener for every sensor it was registered for on the manager.
        this.sensorManager.unregisterListener(this);

        clearSamples();

        String.valueOf(this.sensor);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        onValues(event.values);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * <p>
     * Rounds off the supplied value to 5 decimal places.
     * </p>
     *
     * @param value The raw value
     *
     * @return the value rounded to 5 decimal places
     */
    private static float roundValue(final float value) {
        // Math.round on a float gives an int, so 1.234567 becomes 123457 and then 1.23457; values
        // beyond about 21474.8 in size saturate before the division.
        return ((float) Math.round(value * 100000)) / 100000;
    }

    /**
     * Add sample values
     *
     * @param keepAll Keep all the data?
     * @param values add values to measurement data
     */
    private void addSample(boolean keepAll, float[] values) {

        // With maxSamples 20, the 21st sample in resumed mode drops the oldest; keep-all mode
        // never trims, so the deque grows without limit.
        if (!keepAll && (this.samples.size() >= this.maxSamples)) {

            this.samples.removeFirst();
        }

        final XyzMeasurement measurement = createMeasurement(values);

        this.samples.add(measurement);
    }

    final void onValues(float[] values) {

        // Activation fires once per start: started becomes true, so later events skip this block
        // until start clears it again.
        if ((this.activationListener != null) && !this.started
                && (this.state != STATUS_STOPPED)
                ) {

            this.state = STATUS_ACTIVATED;

            this.started = true;

            this.activationListener.onActivate();
        }

        // Updated on every event, whatever the state, including paused and activated.
        this.lastValues = values;

        switch (this.state) {

            case STATUS_RESUMED:

                addSample(false, values);

                break;

            case STATUS_KEEP_ALL:


                addSample(true, values);

                break;

            default:

                break;
        }
    }

    public final boolean isStarted() {
        return this.started;
    }

    private XyzMeasurement createMeasurement(float[] values) {

        // Reads the first three values, so the event must carry at least three; the timestamp is
        // the timer's elapsed milliseconds when the event is processed.
        return new XyzMeasurement(this.timer.elapsedMillis(), roundValue(values[0]),
                roundValue(values[1]), roundValue(values[2]));
    }
}
