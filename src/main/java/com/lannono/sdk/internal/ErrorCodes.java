package com.lannono.sdk.internal;

import app.ids.StringRes2;

import java.io.IOException;

/**
 * The message (a string resource) shown for a failed request: a network error or a generic one.
 */
public final class ErrorCodes {

    private ErrorCodes() {
    }

    public static int fromThrowable(Throwable throwable) {
        return throwable instanceof IOException ? StringRes2.error_network : StringRes2.error_generic;
    }
}
