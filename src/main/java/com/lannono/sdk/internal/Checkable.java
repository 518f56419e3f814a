/*
 * Single-method contract for objects that report whether they are checked.
 */
package com.lannono.sdk.internal;

public interface Checkable
{
    boolean isChecked();
}
