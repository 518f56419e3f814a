package com.lannono.sdk.internal;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * The schedulers of the data collector: network requests for settings run on the I/O pool,
 * the reading of device information on the computation pool.
 */
public class RxSchedulerProvider implements SettingsSource {

    @Override
    public Scheduler getSettings() {
        return Schedulers.io();
    }

    @Override
    public Scheduler getDeviceInfo() {
        return Schedulers.computation();
    }
}
