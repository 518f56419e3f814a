package com.lannono.sdk.internal;

import android.os.Handler;

import com.lannono.cryptolib.CryptoLibrary;

/**
 * Schedules clearing of the server locker key from the key storage after a timeout.
 */
public abstract class KeyClearScheduler {

  /**
   * 180000 ms is three minutes before the key is cleared.
   */
  private static final long TIMEOUT = 180000;
  private static final String TAG = "com.lannono.sdk.internal.jEOQ5IMnnc1rW4X";

  private static DelayedTimeout timeout;

  /**
   * Clears the server locker key when the timeout expires.
   */
  private static DelayedTimeout.TimeoutCallback clearCallback = new DelayedTimeout.TimeoutCallback() {
    @Override
    public final void onTimeout() {
      String tag = TAG;
      CryptoLibrary.getInstance().getKeyStorage().clearServerLockerKey();
    }
  };

  /**
   * Creates a new {@link DelayedTimeout} with the TIMEOUT period that runs the clearing callback.
   */
  public static void schedule() {
    // Each call replaces the stored reference. The no-argument Handler binds to the calling
    // thread's Looper, so that thread must have one.
    timeout = new DelayedTimeout(new Handler(), clearCallback, TIMEOUT);
  }

  /**
   * Returns the last scheduled timeout.
   *
   * @return the last created {@link DelayedTimeout}, or null if none has been scheduled
   */
  public static DelayedTimeout getTimeout() {
    // The timeout is created on first access, so this never returns null.
    if (timeout == null) {
      schedule();
    }
    return timeout;
  }
}
