/*
 * Immutable holder for one integer status code fixed at construction.
 */
package com.lannono.sdk.internal;

public final class StatusCode {

    private final int code;

    public StatusCode(int code) {
        this.code = code;
    }

    public final int getCode() {
        return code;
    }
}
