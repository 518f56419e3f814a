package com.lannono.sdk.internal;

import app.ids.StringRes2;

import com.lannono.cryptolib.CryptoLibrary;

import java.security.GeneralSecurityException;

/**
 * The PIN presenter of the passcode screen (SecurityCodePresenterFactory in PasscodePinActivity): once the
 * device holds its keys, the one-time passcode that the crypto library makes from the PIN goes to the screen's
 * OtpPresenter.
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
        try {
            getCodeListener().onCodeEntered(cryptoLibrary.getCryptoProvider().passcode(pin));
        } catch (GeneralSecurityException e) {
            progressListener.onError(StringRes2.error_key_generation, null);
        }
    }
}
