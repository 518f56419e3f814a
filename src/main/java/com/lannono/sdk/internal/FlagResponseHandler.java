/*
 * Reports the outcome of a request that sets a named flag to a FlagCallback. Successful responses
 * go through handleResponse, HTTP errors through onErrorResponse, and transport failures through
 * onFailure. Each path either reports the flag name to the callback or passes it an error, except
 * a conflict, which goes to the ConflictHandler instead.
 */
package com.lannono.sdk.internal;

import app.callbacks.FlagCallback;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import retrofit2.Call;

public class FlagResponseHandler extends BaseCallback {
    private final FlagCallback flagCallback;
    private String name;
    private final ConflictHandler conflictHandler;

    public interface ConflictHandler {
        /**
         * Called when the server answers with 409 Conflict.
         * @param flagName The name of the flag that received a conflict
         */
        void onConflict(String flagName);
    }

    public FlagResponseHandler(String name, ErrorHandler errorHandler, FlagCallback flagCallback, ConflictHandler conflictHandler) {
        super(errorHandler);
        this.name = name;
        this.flagCallback = flagCallback;
        this.conflictHandler = conflictHandler;
    }

    public void handleResponse(StatusResponse statusResponse, Headers headers, int code) {
        if (statusResponse.isSuccessful()) {
            // The second argument is the inverse of isSuccessful: false here, true in the other
            // branch.
            this.flagCallback.onValueSet(this.name, false);
        } else {
            this.flagCallback.onValueSet(this.name, true);
        }
    }

    @Override
    protected void onErrorResponse(ResponseBody errorBody, Headers headers, int code) {
        switch (code) {
            // A 409 goes only to the conflict handler; flagCallback gets no call on this path.
            case 409:
                conflictHandler.onConflict(name);
                return;
            case 422:
                flagCallback.onError(parseError(errorBody));
                return;
            // Other codes get the base class handling first, then an error with no parsed body.
            default:
                super.onErrorResponse(errorBody, headers, code);
                flagCallback.onError(null);
        }
    }

    @Override
    public void onFailure(Call call, Throwable throwable) {
        super.onFailure(call, throwable);
        flagCallback.onError(null);
    }

    @Override
    public void onSuccess(Object statusResponse, Headers headers, int code) {
        handleResponse((StatusResponse) statusResponse, headers, code);
    }
}
