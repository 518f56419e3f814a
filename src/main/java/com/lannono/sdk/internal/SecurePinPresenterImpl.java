package com.lannono.sdk.internal;

import app.ids.StringRes2;

import com.lannono.cryptolib.CryptoLibrary;

/**
 * The PIN presenter of the passcode screen (SecurityCodePresenterFactory in PasscodePinActivity): once the
 * device holds its keys, the code the user types is handed as a number to the screen's OtpPresenter.
 */
public final class SecurePinPresenterImpl extends SecurePinPresenter {

    private final CryptoLibrary cryptoLibrary;

    public SecurePinPresenterImpl(SecurePinPresenter.Host host, PinEntryView pinView,
                                  ProgressListener progressListener, CryptoLibrary cryptoLibrary,
                                  ScreenCaptureGuard captureGuard) {
        super(host, pinView, progressListener, captureGuard);
        this.cryptoLibrary = cryptoLibrary;
    }

    private OtpCallbacks.Listener getCodeListener() {
        return (OtpCallbacks.Listener) progressListener;
    }

    @Override
    public ProgressListener getPinView() {
        return getCodeListener();
    }

    @Override
    protected RequestBuilder buildRequest() {
        return new RequestBuilder(4).setMessage(StringRes2.pinRequestMessage).setEnabled(true).build();
    }

    @Override
    protected void onPinEntered(char[] pin) {
        if (!cryptoLibrary.isInitialized()) {
            progressListener.onError(StringRes2.error_key_generation, null);
            return;
        }
        getCodeListener().onCodeEntered(Integer.parseInt(new String(pin)));
    }
}
