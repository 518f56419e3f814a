package com.lannono.sdk.internal;

import c.a.u;

public interface SettingsSource {
  u getSettings();

  u getDeviceInfo();
}
