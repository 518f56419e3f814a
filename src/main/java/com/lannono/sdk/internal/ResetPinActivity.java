/*
 * Hosts the PIN reset flow. The presenter created here calls back into this activity to switch
 * between the PIN entry, new-PIN hint and code-sent fragments, and to hide progress. The flow ends
 * through finishWithResult, with 53 when the reset finishes and 51 when it is aborted.
 */
package com.lannono.sdk.internal;

import android.content.Context;
import android.content.Intent;

import com.lannono.core.helper.analytics.Screen;
import com.lannono.core.util.CreatorUtil;

public final class ResetPinActivity extends PinPadBaseActivity implements ReactivationPinPresenter.ReactivationPinView {
    private ReactivationPinPresenter presenter;

    public static Intent newIntent(Context context) {
        return new Intent(context, ResetPinActivity.class);
    }

    @Override
    protected final BaseCallbackPresenter createPresenter() {
        SdkPreferences registrationStateUtil = CreatorUtil.getRegistrationStateUtil();
        // The presenter is stored in a field as well as returned, so onDestroy can reach it.
        return presenter = new ReactivationPinPresenter(this, registrationStateUtil);
    }

    @Override
    public final void hideProgress() {
        hideProgressDialog();
    }

    @Override
    public final void showCodeSent() {
        showFragment(ArgsFragment.newInstance(2));
    }

    public final void onPinResetFinished() {
        finishWithResult(53);
    }

    @Override
    public final Screen getScreen() {
        return Screen.RESET_PIN_SECURITY_CODE_SET_NEW;
    }

    @Override
    public final void showPinEntry() {
        showFragment(ReactivationFragment.newInstance(false));
    }

    @Override
    public final void showPinHint() {
        showFragment(NewPinFragment.newInstance());
    }

    @Override
    public final void onDestroy() {
        // Clears the held PIN before the activity is torn down.
        presenter.clearPin();
        super.onDestroy();
    }

    public final void onPinResetAborted() {
        finishWithResult(51);
    }

    @Override
    public final Context getViewContext() {
        return this;
    }
}
