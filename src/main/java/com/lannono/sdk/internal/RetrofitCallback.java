package com.lannono.sdk.internal;

import app.ids.StringRes2;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * Base callback for requests without a response body.
 */
public abstract class RetrofitCallback extends BaseCallback<Void> {

    private static final String TAG = "com.lannono.sdk.internal.gV92RWCqT94S5u1";

    /**
     * May be null; notifications are then skipped.
     */
    VersionedRequestClient.Listener listener;

    RetrofitCallback(ErrorHandler handler) {
        super(handler);
    }

    void notifyError
            (int messageRes) {
        if (listener != null) {
            listener.onError(messageRes);
        }
    }

    void notifySuccess() {
        if (listener != null) {
            listener.onSuccess();
        }
    }

    @Override
    public void onErrorResponse(
            final ResponseBody errorBody,
            final Headers headers,
            final int errorCode
    ) {
        // Report the same message for every error response.
        notifyError(StringRes2.error_response_message);
    }

    @Override
    public void onFailure(Call<Void> call, Throwable error) {
        // Transport or processing failures are logged with the request and get a different message
        // from server error responses.
        logFailure(TAG, call.request(), error);
        notifyError(StringRes2.network_failure_message);
    }

    /**
     * Sets the {@link VersionedRequestClient.Listener} callback listener
     *
     * @param listener The {@link VersionedRequestClient.Listener} instance.
     */
    public void setListener(VersionedRequestClient.Listener listener) {
        this.listener = listener;
    }
}
