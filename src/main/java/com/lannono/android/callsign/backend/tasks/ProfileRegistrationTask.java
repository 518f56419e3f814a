package com.lannono.android.callsign.backend.tasks;

import android.app.Activity;

import app.callbacks.ToggleCallback;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lannono.core.AppCore;
import com.lannono.cryptolib.CryptoLibrary;
import com.lannono.sdk.internal.ApiClientFactory;
import com.lannono.sdk.internal.CertHashChecker;
import com.lannono.sdk.internal.HashVerifier;
import com.lannono.sdk.internal.PhoneVerificationActivity3;
import com.lannono.sdk.internal.ProfileApi;
import com.lannono.sdk.internal.ProfileFieldExtractor;
import com.lannono.sdk.internal.RegistrationResponseCallback;
import com.lannono.sdk.internal.SecureRequestLauncher;
import com.lannono.sdk.internal.StringDecoder;
import com.lannono.sdk.internal.StringDecryptor;
import com.lannono.sdk.model.SignedData;
import com.lannono.sdk.model.profile.UserProfile;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.ResponseBody;

/**
 * Registration of a new callsign: the app init opens the device's session with the backend, the new profile is
 * created (the backend answers the sealed, signed account data), then the SDK verifies the profile's phone (by SMS
 * or call) and sets the PIN, and the profile is stored. Failures are reported to the callback.
 */
public final class ProfileRegistrationTask {

    private final Activity activity;
    private final UserProfile profile;
    private final String verificationMethod;
    private final ToggleCallback callback;

    public ProfileRegistrationTask(Activity activity, UserProfile profile, String verificationMethod,
                                   ToggleCallback callback) {
        this.activity = activity;
        this.profile = profile;
        this.verificationMethod = verificationMethod;
        this.callback = callback;
    }

    /**
     * Opens the device's session, creates the profile and then starts, for the request code, the SDK screen that
     * verifies the phone and registers the callsign.
     */
    public void start(final int requestCode) {
        new ApiClientFactory().createLauncher(activity).launch(new SecureRequestLauncher.ResultCallback() {
            @Override
            public void onSuccess() {
                createProfile(requestCode);
            }

            @Override
            public void onResult(String details) {
                onFailed();
            }

            @Override
            public void onFailure() {
                onFailed();
            }
        }, profile.getCallsign());
    }

    private void createProfile(final int requestCode) {
        CryptoLibrary cryptoLibrary = CryptoLibrary.getInstance();
        JsonObject request = new Gson().toJsonTree(ProfileFieldExtractor.createProfile(profile.getCallsign(), null,
                ProfileFieldExtractor.extractFields(profile))).getAsJsonObject();
        request.addProperty("preferredPhoneNumberVerificationType", verificationMethod);
        String body = request.toString();
        final SignedData[] account = new SignedData[1];
        RegistrationResponseCallback.Listener listener = new RegistrationResponseCallback.Listener() {
            @Override
            public void onAlreadyRegistered() {
                onFailed();
            }

            @Override
            public void onError(int errorResId) {
                onFailed();
            }

            @Override
            public void onFailed() {
                ProfileRegistrationTask.this.onFailed();
            }

            @Override
            public void onRedirect(String url) {
                activity.startActivityForResult(
                        PhoneVerificationActivity3.createIntent(activity, profile.getCallsign(), account[0]), requestCode);
            }
        };
        AppCore.getApiManager().getRetrofit().create(ProfileApi.class).createProfile(body, CertHashChecker.buildHeaders())
                .enqueue(new RegistrationResponseCallback(cryptoLibrary.getSignedRequestCodec(), AppCore.getApiErrorHandler(),
                        new HashVerifier(cryptoLibrary.getHqSiteHolder()), listener) {
                    @Override
                    public void onSuccess(ResponseBody responseBody, Headers headers, int code) {
                        String text;
                        try {
                            text = responseBody.string();
                        } catch (IOException e) {
                            ProfileRegistrationTask.this.onFailed();
                            return;
                        }
                        account[0] = new SignedData(StringDecryptor.concat(code, text), headers.get(StringDecoder.HEADER_KEY));
                        super.onSuccess(ResponseBody.create(responseBody.contentType(), text), headers, code);
                    }
                });
    }

    public void onFailed() {
        callback.onError();
    }
}
