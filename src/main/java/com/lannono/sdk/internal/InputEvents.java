/*
 * Carries up to two BehaviorEvent payloads, one for PIN entry and one for swipe, which Gson writes
 * under "pinEvent" and "swipeEvent". Either one stays null until it is set.
 */
package com.lannono.sdk.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InputEvents implements Model {
  @Expose @SerializedName("pinEvent") private BehaviorEvent mPinEvent;
  @Expose @SerializedName("swipeEvent") private BehaviorEvent mSwipeEvent;

  /**
   * Package-private, unlike the other accessors, so only code in this package can read the PIN
   * event.
   */
  BehaviorEvent getPinEvent() {
    return this.mPinEvent;
  }

  public BehaviorEvent getSwipeEvent() {
    return this.mSwipeEvent;
  }

  public void setPinEvent(BehaviorEvent sensorPayload) {
    this.mPinEvent = sensorPayload;
  }

  public void setSwipeEvent(BehaviorEvent sensorPayload) {
    this.mSwipeEvent = sensorPayload;
  }
}
