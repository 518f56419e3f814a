/*
 * Turns the server's answer on whether reactivation is available into calls on an
 * AuthenticationResultHandler. A successful response leads to onAvailable or onUnavailable. A 422
 * status leads to onRejected, and every other error status or transport failure runs the base
 * handling first and then onError.
 */
package com.lannono.sdk.internal;

import com.lannono.core.network.model.AvailableReactivateResponse;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import retrofit2.Call;

public class AvailableReactivateCallback extends BaseCallback
{
    /**
     * This is not the ErrorHandler given to the constructor; that one goes only to the base class.
     */
    private final AuthenticationResultHandler handler;

    public AvailableReactivateCallback(final ErrorHandler handler, final AuthenticationResultHandler reactivationHandler)
    {
        super (handler);
        this.handler = reactivationHandler;
    }

    @Override
    public void onSuccess(final Object o, final Headers headers, final int statusCode) {
        // Precondition: the body must be an AvailableReactivateResponse, or the cast throws.
        handleResponse((AvailableReactivateResponse) o, headers, statusCode);
    }

    public void handleResponse(final AvailableReactivateResponse response, final Headers headers, int statusCode)
    {
        if (response.isAvailable())
            handler.onAvailable();
        else
            handler.onUnavailable();
    }

    @Override
    public void onFailure( final Call call, final Throwable throwable ) {
        super.onFailure( call, throwable );
        handler.onError();
    }

    @Override
    public void onErrorResponse(final ResponseBody errorBody, final Headers headers, final int statusCode) {
        // A 422 skips the base error handling entirely and is reported only as a rejection.
        if (statusCode == 422) {
            handler.onRejected();

        } else {
            super.onErrorResponse(errorBody, headers, statusCode);
            handler.onError();
        }
    }
}
