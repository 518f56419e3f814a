/*
 * Presenter that runs one of two PIN operations through the shared refreshTask: a PIN change
 * through pinChangeFragment, or a secure PIN submission through secureRequest, each also needing
 * apiClient. Which one works depends on the constructor used. The first constructor sets neither
 * collaborator, so changePin and submitPin then do nothing. The progressListener given to the
 * superclass doubles as the callback and is cast to PinCallback, ResultCallback or ErrorCallback
 * as each path needs, so it must implement the interfaces those paths use or a ClassCastException
 * follows.
 */
package com.lannono.sdk.internal;

import app.ids.StringRes2;

import com.lannono.cryptolib.CryptoLibrary;

import java.security.GeneralSecurityException;

public final class KeyDerivationSession extends SecurePinPresenter {

    private PinChangeFragment pinChangeFragment;

    private ReflectiveApiClient apiClient;

    private FragmentSecureRequest secureRequest;
    private RefreshTask refreshTask;

    public KeyDerivationSession(SecurePinPresenter.Host host, PinEntryView pinView, ProgressListener progressListener,
                                ScreenCaptureGuard screenCaptureGuard) {
        super(host, pinView, progressListener, screenCaptureGuard);
        // Each constructor creates its own RefreshTask bound to this session, and both operations
        // receive it.
        refreshTask = new RefreshTask(this);
    }

    void changePin(char[] oldPin, char[] newPin) {
        SecurePinPresenter.isAppUsingCallsignSdk();
        // Silently ignored unless this session was built with a PinChangeFragment and an api
        // client.
        if (pinChangeFragment != null && apiClient != null) {
            derive(oldPin, newPin, pinChangeFragment, apiClient);
        }
    }

    @Override
    protected void onPinEntered(char[] pin) {
        // Forwards the entered PIN to the listener, cast to PinCallback.
        getCallback().onPinChanged(pin);
    }

    @Override
    public ProgressListener getPinView() {
        return getCallback();
    }

    @Override
    protected RequestBuilder buildRequest() {
        return new RequestBuilder(4).setMessage(StringRes2.keyDerivationMessage).build();
    }

    public ResultCallback getResultCallback() {
        return (ResultCallback) progressListener;
    }

    public ErrorCallback getErrorCallback() {
        return (ErrorCallback) progressListener;
    }

    void submitPin(char[] pin) {
        SecurePinPresenter.isAppUsingCallsignSdk();
        // Only the constructor that takes a FragmentSecureRequest lets this path run.
        if (secureRequest != null && apiClient != null) {
            requestSecurePin(pin, secureRequest, apiClient);
        }
    }

    private void requestSecurePin(char[] pin, FragmentSecureRequest request, ReflectiveApiClient apiClient) {
        CryptoLibrary cryptoLibrary = CryptoLibrary.getInstance();
        // The verifier uses the holder from the crypto library singleton, and results come back
        // through ActivityCallbacks, which wraps this session and the listener cast to
        // ResultCallback.
        HashVerifier hashVerifier = new HashVerifier(cryptoLibrary.getHqSiteHolder());
        ActivityCallbacks deriveKeyCallback = new ActivityCallbacks(this, getResultCallback());
        request.fetch(refreshTask,
                pin,
                apiClient,
                cryptoLibrary.getAppIdHolder(),
                hashVerifier,
                deriveKeyCallback);
    }

    private PinCallback getCallback() {
        return (PinCallback) progressListener;
    }

    public interface ResultCallback extends PinCallback {
        void onSuccess();
    }

    /**
     * Because this extends ResultCallback, a listener used for errors must also handle success and
     * PIN-change events.
     */
    public interface ErrorCallback extends ResultCallback {
        void onError();
    }

    public KeyDerivationSession(SecurePinPresenter.Host host, PinEntryView pinView,
                                ProgressListener progressListener,
                                FragmentSecureRequest request, ReflectiveApiClient reflectiveApiClient,
                                ScreenCaptureGuard screenCaptureGuard) {

        super(host, pinView, progressListener, screenCaptureGuard);
        secureRequest = request;
        apiClient = reflectiveApiClient;
        refreshTask = new RefreshTask(this);
    }

    public KeyDerivationSession(SecurePinPresenter.Host host, PinEntryView pinView,
                                ProgressListener progressListener,
                                PinChangeFragment pinChangeFragment, ReflectiveApiClient reflectiveApiClient,
                                ScreenCaptureGuard screenCaptureGuard) {
        super(host, pinView, progressListener, screenCaptureGuard);
        this.pinChangeFragment = pinChangeFragment;
        apiClient = reflectiveApiClient;
        refreshTask = new RefreshTask(this);
    }

    private void derive(char[] oldPin, char[] newPin, PinChangeFragment pinChangeFragment,
                        ReflectiveApiClient apiClient) {
        try {
            pinChangeFragment.changePin(refreshTask, oldPin, newPin, CryptoLibrary.getInstance(), apiClient);
        } catch (GeneralSecurityException cause) {
            cause.getMessage();
            getErrorCallback().onError();
        }
    }

    private static String className = "com.lannono.sdk.internal.KeyDerivationSession";

    public interface PinCallback extends ProgressListener {
        void onPinChanged(char[] newPin);
    }
}
