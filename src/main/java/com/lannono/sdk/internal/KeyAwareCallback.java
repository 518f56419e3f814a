package com.lannono.sdk.internal;

import com.lannono.cryptolib.KeyStorage;

import java.security.GeneralSecurityException;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * Handles the answer to a pending transaction request of one site. A pending transaction goes to the listener;
 * no transaction (an empty answer or 404) reports the device's sites, where the transaction may be instead.
 * Every error answer comes to {@link #onError}, the key codes too (423 key locked, 424 key refresh needed), which
 * the central ErrorHandler acts upon.
 */
public class KeyAwareCallback extends BaseCallback<PendingTransactionResponse> {

    private static final String TAG = "com.lannono.sdk.internal.KeyAwareCallback";
    private static final int NOT_FOUND = 404;

    private final TransactionListener listener;
    private final String formId;
    private final KeyStorage keyStorage;

    public KeyAwareCallback(TransactionListener listener, String formId, ErrorHandler errorHandler,
                            KeyStorage keyStorage, RequestTracker requestTracker) {
        super(errorHandler);
        this.listener = listener;
        this.formId = formId;
        this.keyStorage = keyStorage;
    }

    @Override
    public void onSuccess(PendingTransactionResponse response, Headers headers, int status) {
        if (response != null && response.hasPendingTransaction()) {
            listener.onTransaction(response);
        } else {
            listener.onNotFound(formId, siteIds());
        }
    }

    @Override
    public void onFailure(Call<PendingTransactionResponse> call, Throwable t) {
        logFailure(TAG, call.request(), t);
        if (listener != null) {
            listener.onError();
        }
    }

    @Override
    protected void handleErrorResponse(ResponseBody errorBody, Headers headers, int status) {
        onError(errorBody, headers, status);
    }

    public void onError(ResponseBody responseBody, Headers headers, int status) {
        if (status == NOT_FOUND) {
            listener.onNotFound(formId, siteIds());
            return;
        }
        if (errorHandler.isKnownCode(status)) {
            errorHandler.handleErrorCode(status, responseBody);
        }
        if (listener != null) {
            listener.onError();
        }
    }

    private String[] siteIds() {
        try {
            return keyStorage.getSdkIds();
        } catch (GeneralSecurityException e) {
            return new String[0];
        }
    }
}
