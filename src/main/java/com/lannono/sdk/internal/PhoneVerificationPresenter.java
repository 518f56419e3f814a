package com.lannono.sdk.internal;

import android.text.TextUtils;

import com.lannono.sdk.model.SignedData;

import java.security.GeneralSecurityException;

/**
 * Presenter of the create-profile phone verification screen (PhoneVerificationActivity3). It checks that the
 * backend can be reached; once the user has picked how the code is sent, it checks the signed account data of the
 * new profile against the site's hash, keeps the user id for the registration and closes the screen with success.
 */
public final class PhoneVerificationPresenter extends BaseCallbackPresenter implements ReflectiveApiClient.ConnectionListener {

    /** The screen: progress and the errors of the steps. */
    public interface Listener extends BaseCallbackPresenter.Host {
        void onApiError(String code, String message);

        void onGenericError();

        void onDefaultError();

        void showProgress();
    }

    private final Listener view;
    private final ErrorHandler errorHandler;
    private final ApiClient apiClient;
    private final CertHostProvider certHostProvider;
    private final String userId;
    private final SignedData signedData;
    private final Object keyHelper;
    private final HashVerifier hashVerifier;
    private final StateManager stateManager;
    private boolean released;

    public PhoneVerificationPresenter(Listener view, ErrorHandler errorHandler, ApiClient apiClient,
                                      CertHostProvider certHostProvider, String userId, SignedData signedData,
                                      Object keyHelper, HashVerifier hashVerifier, StateManager stateManager) {
        super(view);
        this.view = view;
        this.errorHandler = errorHandler;
        this.apiClient = apiClient;
        this.certHostProvider = certHostProvider;
        this.userId = userId;
        this.signedData = signedData;
        this.keyHelper = keyHelper;
        this.hashVerifier = hashVerifier;
        this.stateManager = stateManager;
    }

    @Override
    public void start() {
        view.showProgress();
        apiClient.fetchBaseUrl(this);
    }

    @Override
    public void onConnected() {
        if (!released) {
            view.hideProgress();
        }
    }

    @Override
    public void onDisconnected() {
        if (!released) {
            view.hideProgress();
            view.onDefaultError();
        }
    }

    @Override
    public void onError() {
        if (!released) {
            view.hideProgress();
            view.onGenericError();
        }
    }

    /** The user picked how the code is sent: the new account is checked and kept for the registration. */
    public void selectMethod() {
        if (released || keyHelper == null) {
            return;
        }
        view.showProgress();
        try {
            if (TextUtils.isEmpty(certHostProvider.getCertHostName())) {
                throw new GeneralSecurityException("No certificate host for the account");
            }
            hashVerifier.verify(signedData.getSignature(), signedData.getPayload(), false);
            stateManager.storeSecret(userId);
            view.hideProgress();
            view.finishWithSuccess();
        } catch (GeneralSecurityException e) {
            view.hideProgress();
            view.onApiError(null, errorHandler.messageFor(e));
        }
    }

    /** The user closed the method choice: the screen closes without a result. */
    public void cancelSelection() {
        if (!released) {
            view.onCancel();
        }
    }

    /** The screen is gone: late answers are dropped. */
    public void release() {
        released = true;
    }
}
