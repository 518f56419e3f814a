package com.lannono.sdk.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InputEvents implements Model {
  @Expose @SerializedName("pinEvent") private SensorPayload mPinEvent;
  @Expose @SerializedName("swipeEvent") private SensorPayload mSwipeEvent;

  SensorPayload getPinEvent() {
    return this.mPinEvent;
  }

  public SensorPayload getSwipeEvent() {
    return this.mSwipeEvent;
  }

  public void setPinEvent(SensorPayload sensorPayload) {
    this.mPinEvent = sensorPayload;
  }

  public void setSwipeEvent(SensorPayload sensorPayload) {
    this.mSwipeEvent = sensorPayload;
  }
}
