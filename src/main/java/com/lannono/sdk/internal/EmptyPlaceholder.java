/*
 * Declares an empty public class with no state or behaviour.
 */
package com.lannono.sdk.internal;

public class EmptyPlaceholder {
}
