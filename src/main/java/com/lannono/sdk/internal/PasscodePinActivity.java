/*
 * PIN-pad screen that binds an OtpPresenter to itself and, when the presenter asks for OTP entry,
 * shows a fragment created by SecurityCodePresenterFactory. It reports the passcode PIN screen for
 * analytics and is started through an intent built for this class.
 */
package com.lannono.sdk.internal;

import android.content.Context;
import android.content.Intent;

import com.lannono.core.helper.analytics.Screen;
import com.lannono.core.util.CreatorUtil;

public final class PasscodePinActivity
        extends PinPadBaseActivity
        implements OtpPresenter.OtpView {

    public static Intent createIntent(Context context) {
        return CreatorUtil.createIntent(context, PasscodePinActivity.class);
    }

    @Override
    public final BaseCallbackPresenter createPresenter() {
        return new OtpPresenter(this);
    }

    @Override
    public final void hideProgress() {
        hideProgressDialog();
    }

    @Override
    public final void showOtpEntry() {
        SecurityCodePresenterFactory tokenHelper = SecurityCodePresenterFactory.create();
        showFragment(tokenHelper);
    }

    @Override
    public Screen getScreen() {
        return Screen.PASSCODE_PIN;
    }
}
