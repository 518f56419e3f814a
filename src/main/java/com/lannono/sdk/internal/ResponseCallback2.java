/*
 * Maps the outcome of a Retrofit call onto a MessageSender.Listener. A success body is read as a
 * string and passed to onSuccess. A failure is reported as a network error for an IOException and
 * as a general error otherwise. Error codes go to onLocked, onRetry, the ErrorHandler, or onError.
 */
package com.lannono.sdk.internal;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import retrofit2.Call;

public class ResponseCallback2 extends BaseCallback {
    private static final String TAG = "com.lannono.sdk.internal.xBGyUIBD0hdQCKc";
    private final MessageSender.Listener sender;

    public ResponseCallback2(MessageSender.Listener sender, ErrorHandler handler) {
        super(handler);
        this.sender = sender;
    }

    @Override
    public void handleErrorResponse(ResponseBody responseBody, Headers headers, int code) {
        // 423 gives onLocked and 424 gives onRetry; any other code goes to the ErrorHandler only
        // when one is set and it recognizes the code, else onError.
        if (code != 423) {
            if (code != 424) {
                ErrorHandler errorResult = errorHandler;
                if (errorResult != null && errorResult.isKnownCode(code)) {
                    errorHandler.handleErrorCode(code, responseBody);
                } else {
                    sender.onError();
                }
            } else {
                sender.onRetry();
            }
        } else {
            sender.onLocked();
        }
    }

    public void parseBody(ResponseBody responseBody, Headers headers, int code) {
        // A failure to read the body, or an exception thrown by the listener's onSuccess, ends in
        // onError, so onSuccess may already have run when onError is called.
        try {
            sender.onSuccess(responseBody.string());
        } catch (Exception e) {
            e.getMessage();
            sender.onError();
        }

    }

    @Override
    public void onSuccess(Object body, Headers headers, int code) {
        parseBody((ResponseBody) body, headers, code);
    }

    @Override
    public void onFailure(Call call, Throwable throwable) {
        throwable.getMessage();
        // OkHttp reports connection and timeout problems as IOException, which is why that type
        // alone counts as a network error.
        if (throwable instanceof IOException) {
            sender.onNetworkError();
        } else {
            sender.onError();
        }

    }
}
