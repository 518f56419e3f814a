package com.lannono.android.callsign.ui.activity.auth;

import android.os.Bundle;

import app.callbacks.BooleanCallback;

import com.lannono.android.callsign.ui.activity.CallsignActivity;
import com.lannono.android.callsign.ui.view.ForgotCallsignView;
import com.lannono.app.R;
import com.lannono.core.AppCore;
import com.lannono.core.helper.analytics.Screen;

/**
 * Asks the backend to email the callsign registered with an address.
 */
public final class ForgottenCallsignActivity extends CallsignActivity implements ForgotCallsignView.ForgotCallsignCallback {

    @Override
    public Screen getScreen() {
        return Screen.FORGOT_CALLSIGN;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgotten_callsign);
        addCallsignUpButton();
        setTitle(R.string.forgot_callsign_title);
        new ForgotCallsignView(this, this).show();
    }

    @Override
    public void onSubmit(String emailAddress) {
        hideSoftKeyboard();
        showProgressDialog();
        AppCore.getProfileRepository().forgotCallsign(emailAddress, new BooleanCallback() {
            @Override
            public void onSuccess() {
                hideProgressDialog();
                showErrorToast(R.string.app_forgot_callsign_sent);
                finish();
            }

            @Override
            public void onError(boolean networkError) {
                hideProgressDialog();
                showError(networkError ? R.string.cs_error_no_internet : R.string.cs_error_something_went_wrong);
            }
        });
    }
}
