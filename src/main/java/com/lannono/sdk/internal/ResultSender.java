package com.lannono.sdk.internal;

import retrofit2.Retrofit;

/**
 * The sender of a key refresh or session fragment request (its callers hold it but call no member yet);
 * its {@link Callback} follows the request's course.
 */
public class ResultSender {

    public ResultSender(Retrofit retrofit, ErrorHandler errorHandler, Object payload, CertHashChecker headers) {
    }

    public interface Callback {
        void onStarted();

        void onFinished();

        void onFailed();

        void onCancelled();
    }
}
