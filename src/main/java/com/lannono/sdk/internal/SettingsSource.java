/*
 * Declares two accessors that each return an RxJava Scheduler.
 */
package com.lannono.sdk.internal;

import io.reactivex.Scheduler;

public interface SettingsSource {
  Scheduler getSettings();

  Scheduler getDeviceInfo();
}
