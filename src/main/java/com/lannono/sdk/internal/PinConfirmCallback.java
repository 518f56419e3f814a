/*
 * Settles a pending PIN change in ChangePinManager from the server's confirmation reply. A 200
 * with a successful SimpleResponse confirms it and reloads settings, and any other body aborts it.
 * Transport failures and error responses abort it after the base class has handled them.
 */
package com.lannono.sdk.internal;

import java.security.GeneralSecurityException;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * Used to process pin confirm response.
 */
public final class PinConfirmCallback extends ErrorHandlingCallback {

    private static final String TAG = "";

    /**
     * Receives the confirm or abort decision; a non-200 success code leaves the pending change
     * untouched and goes to the loader instead.
     */
    private final ChangePinManager changePinManager;

    public PinConfirmCallback(ErrorHandler errorHandler, BaseLoader baseLoader
            , ChangePinManager changePinManager) {
        super(errorHandler, baseLoader);
        this.changePinManager = changePinManager;
    }

    @Override
    public final void onSuccess(Object body, Headers headers, int responseCode) {
        // The body must be a SimpleResponse or the cast throws ClassCastException; a null body
        // passes through and is treated as unsuccessful.
        handleResponse((SimpleResponse) body, headers, responseCode);
    }

    public final void handleResponse(SimpleResponse response,
                                     Headers headers, int responseCode) {
        if (responseCode == 200) {
            try {
                if (response != null && response.isSuccessful()) {
                    changePinManager.confirmChangePin();
                    loader.loadSettings();
                } else {
                    String message = "change pin received not "
                            + "successful response; response: " + response;
                    changePinManager.abortChangePin();
                    loader.logError();
                }
            } catch (GeneralSecurityException e) {
                String mes = "error confirm pin:" + e.getMessage();
                loader.logError();
            }
        } else {
            loader.onUnhandledSuccess(responseCode);
        }
    }

    @Override
    public final void onFailure(Call call, Throwable t) {
        super.onFailure(call, t);
        changePinManager.abortChangePin();
    }

    @Override
    public final void onErrorResponse(ResponseBody responseBody, Headers headers, int responseCode) {
        super.onErrorResponse(responseBody, headers, responseCode);
        changePinManager.abortChangePin();
    }
}
