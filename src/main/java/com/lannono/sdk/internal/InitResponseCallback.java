package com.lannono.sdk.internal;

import com.lannono.cryptolib.CryptoLibrary;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.GeneralSecurityException;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * Handles the app init answer: the backend's public key (JSON field {@code publicKey}) goes to the crypto library,
 * then the caller learns whether the init succeeded (onSuccess), failed (onResult) or was refused until the device
 * proves a reactivation's security code (403: onFailure).
 */
public class InitResponseCallback extends BaseCallback<String> {

    private static final String TAG = "com.lannono.sdk.internal.InitResponseCallback";
    private static final String PUBLIC_KEY = "publicKey";

    private final CryptoLibrary cryptoLibrary;
    private final ApiService.InitCallback initCallback;
    private final SecureRequestLauncher.ResultCallback resultCallback;

    public InitResponseCallback(ErrorHandler errorHandler, ApiService.InitCallback initCallback) {
        super(errorHandler);
        this.cryptoLibrary = CryptoLibrary.getInstance();
        this.initCallback = initCallback;
        this.resultCallback = null;
    }

    public InitResponseCallback(CryptoLibrary cryptoLibrary, SecureRequestLauncher.ResultCallback resultCallback,
                                ErrorHandler errorHandler) {
        super(errorHandler);
        this.cryptoLibrary = cryptoLibrary;
        this.initCallback = null;
        this.resultCallback = resultCallback;
    }

    @Override
    public void onSuccess(String body, Headers headers, int status) {
        try {
            String publicKey = new JSONObject(body).getString(PUBLIC_KEY);
            cryptoLibrary.getAppInitClient().setKeys(publicKey);
        } catch (JSONException | GeneralSecurityException | NullPointerException e) {
            notifyFailure();
            return;
        }
        if (initCallback != null) {
            initCallback.onResult(true);
        }
        if (resultCallback != null) {
            resultCallback.onSuccess();
        }
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        logFailure(TAG, call.request(), t);
        notifyFailure();
    }

    @Override
    protected void onErrorResponse(ResponseBody errorBody, Headers headers, int status) {
        if (status == 403 && resultCallback != null) {
            // refused: the device first proves the reactivation's security code
            resultCallback.onFailure();
            return;
        }
        notifyFailure();
    }

    private void notifyFailure() {
        if (initCallback != null) {
            initCallback.onFailure();
        }
        if (resultCallback != null) {
            resultCallback.onResult(null);
        }
    }
}
