package com.lannono.sdk.internal;

/**
 * Callback receiving a boolean result.
 */
public interface ResultCallback {
  /**
   * The single boolean is the whole result. Its meaning is set by the caller.
   */
  void onResult(boolean available);
}
