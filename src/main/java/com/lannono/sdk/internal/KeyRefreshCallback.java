/*
 * A pending-transaction callback used during key refresh. Success and transport failure only build
 * messages. Error responses are filtered by status: 423 is swallowed, 424 asks the RefreshListener
 * to retry, and every other status falls through to KeyAwareCallback's onError.
 */
package com.lannono.sdk.internal;

import com.lannono.core.util.Log;
import com.lannono.cryptolib.KeyStorage;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import retrofit2.Call;

public class KeyRefreshCallback extends KeyAwareCallback {

    private static final String TAG = "com.lannono.sdk.internal.gkVicvBIZ7gahA2";
    private final RefreshListener listener;

    public interface RefreshListener {
        /**
         * Called once for each 424 error response.
         */
        void onRetry();
    }

    public KeyRefreshCallback(ErrorHandler errorHandler, RefreshListener listener, KeyStorage keyStorage) {
        // Only the error handler and key storage are passed up, and the other three constructor
        // arguments are null.
        super(null, null, errorHandler, keyStorage, null);
        this.listener = listener;
    }

    @Override
    public void onSuccess(PendingTransactionResponse response, Headers headers, int httpStatusCode) {
        Log.e(this.TAG, "Entered KeyRefreshPendingTransactionParserCallback.onSuccess during Key Refresh");
    }

    @Override
    public void onFailure(Call<PendingTransactionResponse> call, Throwable t) {
        // the message is built but not logged
        new StringBuilder("Entered KeyRefreshPendingTransactionParserCallback.onFailure during Key Refresh. Error: ")
                .append(t.getMessage()).toString();
    }

    @Override
    public void onError(ResponseBody responseBody, Headers headers, int status) {
        // the message is built but not logged
        "Entered KeyRefreshPendingTransactionParserCallback.onError during Key Refresh. ErrorCode: "
                .concat(String.valueOf(status));
        // Neither 423 nor 424 reaches super.onError, so the base error handling never sees these
        // two statuses.
        if (status == 423) {
            return;
        } else if (status == 424) {
            this.listener.onRetry();
        } else {
            super.onError(responseBody, headers, status);
        }
    }
}
