package com.lannono.sdk.internal;

import android.content.Context;

import app.callbacks.FlagCallback;
import app.ids.StringRes2;

/**
 * Reports the outcome of a reactivation availability check to a {@link FlagCallback}: the value
 * with true when reactivation is available, with false when it is unavailable or rejected.
 */
public class AuthenticationResultHandler {

    private final Context context;
    private final String value;
    private final FlagCallback flagCallback;

    public AuthenticationResultHandler(Context context, String value, FlagCallback flagCallback) {
        this.context = context.getApplicationContext();
        this.value = value;
        this.flagCallback = flagCallback;
    }

    public void onAvailable() {
        flagCallback.onValueSet(value, true);
    }

    public void onUnavailable() {
        flagCallback.onValueSet(value, false);
    }

    public void onRejected() {
        flagCallback.onValueSet(value, false);
    }

    public void onError() {
        flagCallback.onError(context.getString(StringRes2.error_generic));
    }

    /**
     * The phone number could not be encoded into a callsign.
     */
    public void handle() {
        flagCallback.onError(context.getString(StringRes2.callsign_encoding_error));
    }
}
