/*
 * Drives a PIN prompt. Once a PIN is entered, it asks the session handler to check a list of
 * services. The progress listener held by the superclass must also implement ServiceCallbacks,
 * because getServiceCallbacks casts it. The inner CodeLoader takes the service configuration and,
 * when loading ends, sends either the disabled services or a failure to those callbacks.
 */
package com.lannono.sdk.internal;

import app.ids.StringRes2;

import java.util.ArrayList;

public final class PinCodePresenter extends SecurePinPresenter {
    private static final String TAG = "com.lannono.sdk.internal.n3sOXmkRGHPC8KK";

    private final ArrayList<String> services;
    /**
     * Set up during field initialization, so it captures this presenter before the constructor
     * body runs.
     */
    private CodeLoader codeLoader = new CodeLoader(this);
    private final SessionFragmentHandler sessionHandler;

    public PinCodePresenter(SecurePinPresenter.Host pinRequest, PinEntryView view, ProgressListener progressIndicator,
                            SessionFragmentHandler sessionHandler, ArrayList<String> services,
                            ScreenCaptureGuard screenCaptureGuard) {
        super(pinRequest, view, progressIndicator, screenCaptureGuard);
        this.sessionHandler = sessionHandler;
        this.services = services;
    }

    public final ServiceCallbacks getServiceCallbacks() {
        // Throws ClassCastException if progressListener does not implement ServiceCallbacks.
        return (ServiceCallbacks) progressListener;
    }

    @Override
    public final ProgressListener getPinView() {
        return getServiceCallbacks();
    }

    @Override
    protected final RequestBuilder buildRequest() {
        return new RequestBuilder(4).setMessage(StringRes2.pinRequestMessage)
                .setEnabled(true).build();
    }

    @Override
    protected final void onPinEntered(char[] enteredPin) {
        SecurePinPresenter.isAppUsingCallsignSdk();
        // The entered PIN and the service list go to the session handler along with codeLoader,
        // which receives the outcome.
        sessionHandler.checkServices(services, enteredPin, codeLoader);
    }

    interface  ServiceCallbacks extends ProgressListener {
        void onServices(ArrayList<String> disabledServices);

        void onLoadFailed();
    }

    public final class CodeLoader extends BaseLoader {
        private ServiceConfigPayload config;

        private PinCodePresenter presenter;

        CodeLoader(SecurePinPresenter pinPresenter) {
            super(pinPresenter);
            // Keeps the enclosing PinCodePresenter itself rather than the superclass-typed
            // argument, so getServiceCallbacks can be called.
            presenter = PinCodePresenter.this;
        }

        public final void setConfig(ServiceConfigPayload config) {
            this.config = config;
        }

        @Override
        public final void onLoaded() {
            SecurePinPresenter.getSettings();
            // A null config means none was set before loading ended, and that is reported as a
            // load failure.
            if (config != null) {
                presenter.getServiceCallbacks().onServices(config.getDisabledServices());
                return;
            }
            String tag = TAG;
            presenter.getServiceCallbacks().onLoadFailed();
        }
    }
}
