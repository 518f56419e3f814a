/*
 * Adapts ResultSender.Callback lifecycle events to a Listener, passing start, finish, failure and
 * cancellation straight through, so subclasses only need to add success and progress handling.
 */
package com.lannono.sdk.internal;

public abstract class AbstractCallbackAdapter implements ResultSender.Callback
{

    public interface Listener
    {
        void onStart();

        void onSuccess();

        void onProgress( int result );

        void onError();

        void onFinish();

        void onCancel();

    }

    /**
     * Package-visible so subclasses in this package can reach the sender, helper and listener.
     */
    final ResultSender resultSender;
    final CryptoRequestHelper requestHelper;
    final Listener listener;

    AbstractCallbackAdapter( final ResultSender resultSender, final CryptoRequestHelper requestHelper,
            final Listener listener )
    {
        this.resultSender  = resultSender;
        this.requestHelper = requestHelper;
        this.listener      = listener;
    }

    @Override
    public void onCancelled()
    {
        listener.onCancel();
    }


    /**
     * The callback's failure event is reported to the listener as onError.
     */
    @Override
    public void onFailed()
    {
        listener.onError();
    }

    @Override
    public void onStarted()
    {
        listener.onStart();
    }

    @Override
    public void onFinished()
    {
        listener.onFinish();
    }
}
