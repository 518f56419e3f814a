package com.lannono.sdk.internal;

import app.ids.StringRes2;

import com.lannono.core.AppCore;
import com.lannono.core.util.Log;
import com.lannono.cryptolib.KeyStorage;

import java.security.GeneralSecurityException;

import okhttp3.Headers;

public class SdkSessionHandler extends RetrofitCallback {

    private static final String TAG = "com.lannono.sdk.internal.IEsnvqh21t9Wbi";

    private String appId;

    private final SdkPreferences sdkPreferences;

    private final KeyStorage keyStorage;

    public SdkSessionHandler(ErrorHandler errorHandler, KeyStorage keyStorage, SdkPreferences sdkPreferences) {
        super(errorHandler);
        this.keyStorage = keyStorage;
        this.sdkPreferences = sdkPreferences;
    }

    @Override // com.lannono.sdk.internal.RetrofitCallback
    public void onSuccess(Void response, Headers headers, int i) {
        try {
            checkUpdateRequired();
            if (AppCore.isAppUsingCallsignSdk()) {
                this.keyStorage.storeSdkVersion(this.appId);
            } else {
                this.keyStorage.storeAppVersion(this.appId);
            }
            notifySuccess();
        } catch (GeneralSecurityException e) {
            Log.e(TAG, e.getMessage(), e);
            notifyError(StringRes2.KEY_STORAGE_ERROR);
        }
    }

    void setVersion(String appId) {
        this.appId = appId;
    }

    private void checkUpdateRequired() {
        if (!"UPDATE_IS_REQUIRED".equals(this.sdkPreferences.getRegistrationState())) {
            return;
        }
        this.sdkPreferences.setUpdateRequired();
    }
}
