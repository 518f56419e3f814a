package com.lannono.sdk.internal;

import com.lannono.cryptolib.model.RequestWithHash;

import java.util.Map;

import retrofit2.Retrofit;

/**
 * The sender of the key refresh's requests (KeyRefreshPinSession, through HashComputeTask): each goes out with
 * its hash, the init one also with the refresh session's id; its {@link Callback} follows the request's course.
 */
public class ResultSender {

    private final KeyRefreshApi api;

    public ResultSender(Retrofit retrofit, ErrorHandler errorHandler, Object payload, CertHashChecker headers) {
        this.api = retrofit.create(KeyRefreshApi.class);
    }

    public void sendInit(RequestWithHash request, String sessionId, BaseCallback<String> callback) {
        Map<String, String> headers = CertHashChecker.createHashHeaders(request.getHash());
        if (sessionId != null) {
            headers.put(StringDecoder.sessionIdHeader, sessionId);
        }
        api.init(headers, request.getBody()).enqueue(callback);
    }

    public void sendConfirm(RequestWithHash request, BaseCallback<String> callback) {
        api.confirm(CertHashChecker.createHashHeaders(request.getHash()), request.getBody()).enqueue(callback);
    }

    public interface Callback {
        void onStarted();

        void onFinished();

        void onFailed();

        void onCancelled();
    }
}
