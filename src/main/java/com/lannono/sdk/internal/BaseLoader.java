/*
 * Base for response handlers that drive a SecurePinPresenter. Every outcome method first tells the
 * presenter that a response arrived, then finishes the request, closes the flow, shows PIN or
 * token text, or shows a generic error. Subclasses supply onLoaded, which only loadSettings calls.
 */
package com.lannono.sdk.internal;

import app.ids.StringRes2;

public abstract class BaseLoader {
    private final String tag = getClass().getCanonicalName();
    private final SecurePinPresenter presenter;

    public BaseLoader(SecurePinPresenter presenter) {
        this.presenter = presenter;
    }

    protected abstract void onLoaded();

    public void loadWithLogging() {
        this.presenter.onResponseReceived();
        SecurePinPresenter.finishRequest();
        // The flow is closed only after the request is marked finished.
        this.presenter.closeFlow();
    }

    public void loadAppId() {
        this.presenter.onResponseReceived();
        SecurePinPresenter.finishRequest();
    }

    public void logError() {
        this.presenter.showGenericError();
    }

    /**
     * Host errors get the same generic error display as any other error.
     */
    public void logHostError() {
        logError();
    }

    public void loadSettings() {
        this.presenter.onResponseReceived();
        // finishRequest is not called here, so this path depends on onLoaded.
        onLoaded();
    }

    public void showPinFields() {
        this.presenter.onResponseReceived();
        SecurePinPresenter.finishRequest();
        this.presenter.getPinView().showMessage(StringRes2.PIN_TITLE, StringRes2.PIN_MESSAGE);
    }

    public void showTokenFields() {
        this.presenter.onResponseReceived();
        // Unlike showPinFields, the message is shown before the request is marked finished, and
        // the title comes from the flow config.
        this.presenter.getPinView().showMessage(this.presenter.getFlowConfig().getTitle(), StringRes2.TOKEN_MESSAGE);
        SecurePinPresenter.finishRequest();
    }

    public void onUnhandledSuccess(int i) {
        "Unhandled successful response: ".concat(String.valueOf(i));
        // An unexpected success code is treated like any error.
        logError();
    }
}
