/*
 * PIN presenter that passes the entered PIN chars to CipherCodec, either to encrypt or to decrypt,
 * as fixed by the flag given at construction. Both paths share one AppIdCallback bound to this
 * task and the ReflectiveApiClient, and encryption also receives a new SessionReporter each time.
 * The progressListener given to the base constructor must implement CryptoCallback, because
 * getCallback casts it.
 */
package com.lannono.sdk.internal;

import app.ids.StringRes2;

public final class CipherTask extends SecurePinPresenter {

    private final CipherCodec codec;
    private final ReflectiveApiClient apiClient;
    private final boolean encrypt;
    /**
     * Created during construction with a reference to this task, before the constructor body has
     * set codec, apiClient and encrypt.
     */
    private AppIdCallback appIdCallback = new AppIdCallback(this);

    public CipherTask(
            SecurePinPresenter.Host callback,
            PinEntryView view,
            CipherCodec codec,
            ReflectiveApiClient apiClient,
            ProgressListener pinView,
            boolean encrypt,
            ScreenCaptureGuard screenCaptureGuard) {
        super(callback, view, pinView, screenCaptureGuard);
        this.codec = codec;
        this.apiClient = apiClient;
        this.encrypt = encrypt;
    }

    private void encryptChars(char[] textToEncrypt) {
        codec.encrypt(appIdCallback, textToEncrypt, apiClient, new SessionReporter(this));
    }

    private void decryptChars(char[] textToDecrypt) {
        codec.decrypt(appIdCallback, textToDecrypt, apiClient);
    }

    @Override
    protected final void onPinEntered(char[] chars) {
        SecurePinPresenter.isAppUsingCallsignSdk();
        if (encrypt) {
            encryptChars(chars);
        } else {
            decryptChars(chars);
        }
    }

    @Override
    public final ProgressListener getPinView() {
        // Returns the same listener cast to CryptoCallback, so a listener of another type fails
        // here with ClassCastException.
        return getCallback();
    }

    @Override
    protected final RequestBuilder buildRequest() {
        // The request's message is the StringRes2.PAYLOAD resource.
        return new RequestBuilder(6)
                .setMessage(StringRes2.PAYLOAD)
                .build();
    }

    public final CryptoCallback getCallback() {
        return (CryptoCallback) progressListener;
    }

    /**
     * Contract the progress listener must meet for this task to work.
     */
    public interface CryptoCallback extends ProgressListener {

        void onStart();

        void onProgress();

        void onDone();
    }
}
