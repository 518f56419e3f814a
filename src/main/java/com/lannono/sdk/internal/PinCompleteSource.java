package com.lannono.sdk.internal;

import app.ids.StringRes2;

import com.lannono.cryptolib.KeyStorage;

/**
 * Presenter of a plain PIN prompt ({@link PinDialogFragment}): once the PIN is typed, it is handed on
 * to the {@link PinCompleteListener} through the {@link PinResultHandler}.
 */
public final class PinCompleteSource extends SecurePinPresenter {

    private static final int PIN_LENGTH = 4;

    private final PinResultHandler resultHandler;
    private final boolean cancelable;
    private final String description;

    public PinCompleteSource(Host host, PinEntryView pinEntryView, ProgressListener progressListener,
                             PinResultHandler resultHandler, boolean cancelable, ScreenCaptureGuard guard,
                             KeyStorage keyStorage, String description) {
        super(host, pinEntryView, progressListener, guard);
        this.resultHandler = resultHandler;
        this.cancelable = cancelable;
        this.description = description;
    }

    @Override
    public ProgressListener getPinView() {
        return progressListener;
    }

    @Override
    protected RequestBuilder buildRequest() {
        return new RequestBuilder(PIN_LENGTH)
                .setMessage(StringRes2.pinRequestMessage)
                .setDescription(description)
                .setEnabled(cancelable)
                .build();
    }

    @Override
    protected void onPinEntered(char[] pin) {
        resultHandler.onPinComplete(pin);
    }

    /**
     * Receives the PIN typed in a PIN prompt.
     */
    public interface PinCompleteListener {
        void onPinComplete(char[] pin);

        void onPinCleared();
    }
}
