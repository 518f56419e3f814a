package com.lannono.sdk.internal;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;

/**
 * Controls the lifecycle of a group of sensor listeners.
 */
public final class SensorGroupController implements SensorListener.ActivationListener, Runnable {

    private final SensorListener[] sensorListeners;

    private AppUsageListener appUsageListener;

    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * This is the same object that release() removes from the handler, so both must reference it.
     */
    private Runnable pollRunnable = this;

    /**
     * <p>
     * Command running for all supplied sensor listeners.
     * </p>
     */
    public interface SensorCommand {

        void execute(int index);
    }

    /**
     * Pause the sensors command
     */
    final class PauseCommand implements SensorCommand {

        private SensorGroupController controller = SensorGroupController.this;

        @Override
        public void execute(int index) {

            controller.sensorListeners[index].pause();
        }
    }

    /**
     * Resume sensor command
     */
    final class ResumeCommand implements SensorCommand {

        private SensorGroupController controller = SensorGroupController.this;

        @Override
        public void execute(int index) {
            controller.sensorListeners[index].resume();
        }
    }

    /**
     * Resume keep data sensor command
     */
    final class ResumeKeepDataCommand implements SensorCommand {

        private SensorGroupController controller = SensorGroupController.this;

        @Override
        public void execute(int index) {
            controller.sensorListeners[index].resumeKeepData();
        }
    }

    /**
     * Start sensor command
     */
    final class StartCommand implements SensorCommand {

        private SensorGroupController controller = SensorGroupController.this;

        @Override
        public void execute(int index) {
            controller.sensorListeners[index].start();
            controller.sensorListeners[index].setActivationListener(controller);
        }
    }

    /**
     * Stop sensor command
     */
    final class StopCommand implements SensorCommand {

        private SensorGroupController controller = SensorGroupController.this;

        @Override
        public void execute(int index) {
            controller.sensorListeners[index].stop();
        }
    }

    /**
     * Listener notified once the state of the sensors has been checked.
     */
    public interface AppUsageListener {
        void onSensorStateChecked();
    }

    /**
     * Enable sensor command
     */
    final class EnableCommand implements SensorCommand {

        private SensorGroupController controller = SensorGroupController.this;

        @Override
        public void execute(int index) {
            controller.sensorListeners[index].enableSensor();
        }
    }

    /**
     * <p>
     * Default constructor of a sensor group controller instantiated to manage the lifecycle state
     * of multiple sensor listeners.
     * </p>
     *
     * @param sensorListeners list of sensor listeners.
     */
    public SensorGroupController(
            final SensorListener... sensorListeners
    ) {
        this.sensorListeners = sensorListeners;
    }

    @Override
    public void onActivate() {

        // Fires only when every listener with a sensor has started. The last sensor to activate
        // triggers it.
        if (allStarted() && (this.appUsageListener != null)) {

            this.appUsageListener.onSensorStateChecked();
        }
    }

    void pauseSensors() {

        dispatch(new PauseCommand());
    }

    /**
     * Schedules the poll runnable that checks whether all sensors have started.
     */
    private void schedulePoll() {

        // After 2000 ms the poll forces any sensors that have not reported into the started state.
        handler.postDelayed(pollRunnable, 2000L);
    }

    boolean allStarted() {

        // Listeners without a sensor are skipped, so absent hardware never blocks. An empty array
        // counts as all started.
        if (this.sensorListeners != null) {

            for (int i = 0, length = sensorListeners.length; i < length; i++) {

                if (this.sensorListeners[i].hasSensor()) {

                    if (!this.sensorListeners[i].isStarted()) {

                        return false;
                    }
                }
            }
        }

        return true;
    }

    void resumeKeepDataAll() {

        dispatch(new ResumeKeepDataCommand());
    }

    public void stopAll() {

        dispatch(new StopCommand());
    }

    @Override
    public void run() {

        // If some sensor has not delivered an event by the poll, the listener is still notified.
        // The pending sensors are then marked started without data.
        if (!allStarted() && (getAppUsageListener(this) != null)) {

            getAppUsageListener(this).onSensorStateChecked();

            enableOnPoll(this);
        }
    }

    public void setAppUsageListener(AppUsageListener listener) {

        this.appUsageListener = listener;
    }

    /**
     * Clears the listener and cancels a pending poll only. Sensors stay registered until
     * stopAll().
     */
    void release() {

        this.appUsageListener = null;

        handler.removeCallbacks(this.pollRunnable);
    }

    /**
     * Enables the sensors of the given controller.
     *
     * @param instance The instance
     */
    private static void enableOnPoll(SensorGroupController instance) {

        instance.enableSensors();
    }

    /**
     * Returns the app usage listener of the given controller.
     *
     * @param instance The instance
     *
     * @return The app usage listener
     */
    private static AppUsageListener getAppUsageListener(SensorGroupController instance) {
        return instance.appUsageListener;
    }

    private void enableSensors() {

        dispatch(new EnableCommand());
    }

    public void resumeAll() {

        dispatch(new ResumeCommand());
    }

    public void start() {

        // The poll is scheduled before the sensors are registered, so the 2000 ms window covers
        // their startup.
        schedulePoll();

        dispatch(new StartCommand());
    }

    /**
     * Returns the live deque of the first listener with a sensor of this type, not a copy, or null
     * if there is none.
     */
    public ArrayDeque<XyzMeasurement> getSamplesByType(int sensorType) {

        if (this.sensorListeners != null) {

            for (int i = 0, length = sensorListeners.length; i < length; i++) {

                if (this.sensorListeners[i].hasSensor()) {

                    if (this.sensorListeners[i].getSensorType() == sensorType) {

                        return this.sensorListeners[i].getSamples();
                    }
                }
            }
        }

        return null;
    }

    /**
     * Commands run only for listeners that have a sensor, so none of them touch a null Sensor.
     */
    private void dispatch(SensorCommand sensorCommand) {

        if (this.sensorListeners != null) {

            for (int i = 0, length = sensorListeners.length; i < length; i++) {

                if (this.sensorListeners[i].hasSensor()) {

                    sensorCommand.execute(i);
                }
            }
        }
    }
}
