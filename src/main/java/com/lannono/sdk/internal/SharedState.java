package com.lannono.sdk.internal;

/**
 * Shared static state with a common lock object.
 */
public final class SharedState {
  public static final Object LOCK = new Object();

  public static int counter;

  public static char marker;
  /**
   * lock and LOCK are the same object, so synchronizing on either excludes the other.
   */
  public static final Object lock = LOCK;
  public static int index;
  public static int position;
  public static char value;
  public static char lastValue;
  public static char lastChar;
}
