package com.lannono.sdk.internal;

import app.ids.StringRes2;

import com.lannono.core.AppCore;
import com.lannono.cryptolib.KeyStorage;
import com.lannono.cryptolib.model.OpLinkStatus;
import com.lannono.cryptolib.model.RequestWithHash;

import java.security.GeneralSecurityException;

import okhttp3.Headers;
import okhttp3.ResponseBody;
import retrofit2.Call;

/**
 * Presenter of the key refresh's PIN pad (SessionRequestFactory): with the PIN it proves the refresh session
 * (init, its hash computed off the main thread by HashComputeTask), then hands the backend the device's next
 * public key (confirm). The screen ends with success once the backend took the key.
 */
public final class KeyRefreshPinSession extends SecurePinPresenter implements HashComputeTask.HashCallback {

    private final ResultSender sender;
    private final KeyRefreshTask refreshTask;
    private final CryptoRequestHelper cryptoHelper;
    private final RefreshPreferences preferences;
    private final KeyStorage keyStorage;
    private final BaseLoader loader = new RefreshLoader(this);
    private char[] pin;

    public KeyRefreshPinSession(Host host, PinEntryView pinEntryView, ResultSender sender, KeyRefreshTask refreshTask,
                                CryptoRequestHelper cryptoHelper, RefreshPreferences preferences,
                                ProgressListener progressListener, ScreenCaptureGuard guard, KeyStorage keyStorage) {
        super(host, pinEntryView, progressListener, guard);
        this.sender = sender;
        this.refreshTask = refreshTask;
        this.cryptoHelper = cryptoHelper;
        this.preferences = preferences;
        this.keyStorage = keyStorage;
    }

    @Override
    public ProgressListener getPinView() {
        return progressListener;
    }

    @Override
    protected RequestBuilder buildRequest() {
        return new RequestBuilder(4).setMessage(StringRes2.pinRequestMessage).build();
    }

    @Override
    protected void onPinEntered(char[] enteredPin) {
        pin = enteredPin;
        preferences.setRefreshInProgress();
        refreshTask.whenReady(loader, this::computeInitRequest);
    }

    private void computeInitRequest() {
        new HashComputeTask(cryptoHelper, keyStorage.getCertHash(), pin, sender, this, preferences.getSessionId())
                .execute();
    }

    @Override
    public void onHashComputed(RequestWithHash requestWithHash, ResultSender resultSender) {
        resultSender.sendInit(requestWithHash, preferences.getSessionId(), new StepCallback(true));
    }

    @Override
    public void onHashFailed() {
        finish(false);
    }

    private void confirm(String initResponse) {
        try {
            cryptoHelper.initResponse(initResponse);
            sender.sendConfirm(cryptoHelper.confirmRequest(pin), new StepCallback(false));
        } catch (GeneralSecurityException e) {
            e.getMessage();
            finish(false);
        }
    }

    private void complete(String confirmResponse) {
        try {
            OpLinkStatus status = cryptoHelper.confirmResponse(confirmResponse, pin);
            finish(status.isConnected());
        } catch (GeneralSecurityException e) {
            e.getMessage();
            finish(false);
        }
    }

    private void finish(boolean refreshed) {
        pin = CharArrayUtils.wipe(pin);
        if (refreshed) {
            preferences.clear();
            loader.loadSettings();
        } else {
            loader.logError();
        }
    }

    /** Ends the screen with success once the keys are refreshed. */
    private static final class RefreshLoader extends BaseLoader {
        private final SecurePinPresenter presenter;

        RefreshLoader(SecurePinPresenter presenter) {
            super(presenter);
            this.presenter = presenter;
        }

        @Override
        protected void onLoaded() {
            presenter.getPinView().onProgressFinished();
        }
    }

    /** The answer to the init (then the confirm goes out) or to the confirm (then the refresh ends). */
    private final class StepCallback extends BaseCallback<String> {
        private final boolean init;

        StepCallback(boolean init) {
            super(AppCore.getApiErrorHandler());
            this.init = init;
        }

        @Override
        public void onSuccess(String body, Headers headers, int status) {
            if (init) {
                confirm(body);
            } else {
                complete(body);
            }
        }

        @Override
        protected void handleErrorResponse(ResponseBody errorBody, Headers headers, int status) {
            super.handleErrorResponse(errorBody, headers, status);
            finish(false);
        }

        @Override
        public void onFailure(Call<String> call, Throwable t) {
            super.onFailure(call, t);
            finish(false);
        }
    }
}
