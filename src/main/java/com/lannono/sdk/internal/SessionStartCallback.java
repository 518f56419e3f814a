package com.lannono.sdk.internal;

import app.ids.StringRes2;

import com.lannono.sdk.model.SignedData;

/**
 * The key helper's answer to AuthPresenter's session start: once the session holds its site, the signed data
 * and the PIN go on to the registration (AuthPresenter.onSigned); failures reach the presenter's view.
 */
public final class SessionStartCallback implements DomainCallback {

    private final SignedData signedData;
    private final char[] pin;
    private final AuthPresenter presenter;

    public SessionStartCallback(SignedData signedData, char[] pin, AuthPresenter presenter) {
        this.signedData = signedData;
        this.pin = pin;
        this.presenter = presenter;
    }

    @Override
    public void onNetworkUnavailable() {
        presenter.onFailure(StringRes2.network_failure_message);
    }

    @Override
    public void onSuccess(String uuid, String minervaHqSiteId) {
        presenter.onSigned(signedData, pin);
    }

    @Override
    public void onFailure() {
        presenter.onRequestFailed(null);
    }

    @Override
    public void onError(Exception ex) {
        presenter.onErrorMessage(ex.getMessage());
    }
}
