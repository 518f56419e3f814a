/*
 * Extends StateBase with one package-private static int, count, which starts at zero.
 */
package com.lannono.sdk.internal;

public final class SharedCounter extends StateBase
{
  static int count;
}
