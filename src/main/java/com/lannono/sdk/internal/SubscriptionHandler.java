package com.lannono.sdk.internal;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Receives the domain configuration that ProfileRepository subscribes to: each configuration goes to the callback,
 * a failure goes through the error handler and then to the callback with its message.
 */
public final class SubscriptionHandler implements Observer<DomainConfig> {

    public interface Callback {
        void onDomains(DomainConfig config);

        void onError(String message);
    }

    private final Callback callback;
    private final ErrorHandler errorHandler;

    public SubscriptionHandler(Callback callback, ErrorHandler errorHandler) {
        this.callback = callback;
        this.errorHandler = errorHandler;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        // nothing to hold: the stream ends with the answer
    }

    @Override
    public void onNext(DomainConfig config) {
        callback.onDomains(config);
    }

    @Override
    public void onError(Throwable throwable) {
        errorHandler.handleThrowable(throwable);
        callback.onError(errorHandler.messageFor(throwable));
    }

    @Override
    public void onComplete() {
        // the configuration came with onNext
    }
}
