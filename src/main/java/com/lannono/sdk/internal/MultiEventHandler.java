package com.lannono.sdk.internal;

public final class MultiEventHandler extends BaseCallbackPresenter implements
        CipherTask.CryptoCallback, PinCompleteSource.PinCompleteListener {

    public interface Events extends Host {
        void onCancel();
        void onStart();
        void onRetry();
        void onError();

        void onPinReset();
    }

    private final Events events;
    private final SdkPreferences preferences;

    public MultiEventHandler(Events events, SdkPreferences preferences) {
        super(events);
        this.events = events;
        this.preferences = preferences;
    }

    @Override
    public final void onPinCleared() {
        events.onPinReset();
    }

    @Override
    public final void onCryptoStart() {
        events.onPrepare();
        events.onStart();
    }

    @Override
    public final void onPinComplete(char[] pin) {
        preferences.setReactivationCodeSent(false);
        events.onRetry();
        events.onComplete();
    }

    @Override
    public final void onCryptoCancel() {
        events.onCancel();
    }

    @Override
    public final void onCryptoError() {
        events.onPrepare();
        events.onError();
    }
}
