/*
 * Checked exception that carries only a message string.
 */
package com.lannono.sdk.internal;

public class SdkException
        extends Exception {

    public SdkException(String s) {
        super(s);
    }
}
