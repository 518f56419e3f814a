/*
 * Process-wide mutable statics with no accessors or synchronization of their own. LOCK and lock
 * refer to the same monitor object, so synchronizing on either one excludes the other.
 */
package com.lannono.sdk.internal;

public final class GlobalState {

  public static int counterA;
  public static int counterB;
  public static char firstChar;
  public static char secondChar;
  public static byte flagByte;

  public static final Object LOCK = new Object();
  public static final Object lock = LOCK;
  public static int position;
  public static byte xorKey;
  public static char currentChar;
  public static char previousChar;
  public static int counter;
}
