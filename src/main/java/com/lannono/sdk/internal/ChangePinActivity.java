/*
 * Screen that makes a PinInputPresenter with itself as the view and answers the presenter's view
 * calls by showing a different fragment for each, or by hiding the progress dialog.
 */
package com.lannono.sdk.internal;

import android.content.Context;
import android.content.Intent;

import com.lannono.core.helper.analytics.Screen;
import com.lannono.core.util.CreatorUtil;

public final class ChangePinActivity extends PinPadBaseActivity implements PinInputPresenter.PinInputView {
    public static Intent newIntent(Context context) {
        return CreatorUtil.createIntent(context, ChangePinActivity.class);
    }

    private PinInputPresenter presenter;

    /**
     * The presenter is kept in a field so that pause and destroy can clear PIN data; those calls
     * rely on this having run first.
     */
    @Override
    protected final BaseCallbackPresenter createPresenter() {
        presenter = new PinInputPresenter(this);
        return presenter;
    }

    /**
     * PIN arrays are cleared before the superclass tears the activity down.
     */
    @Override
    public final void onDestroy() {
        presenter.clearPinArrays();
        super.onDestroy();
    }

    /**
     * Entered PIN digits are wiped each time the screen leaves the foreground.
     */
    @Override
    public final void onPause() {
        super.onPause();
        presenter.clearPins();
    }

    @Override
    public Screen getScreen() {
        return Screen.CHANGE_PIN;
    }

    @Override
    public void clearPinInput() {
        showFragment(PinDialogFragment.newInstance(false));
    }

    @Override
    public void showPinError() {
        showFragment(NewPinFragment.newInstance());
    }

    @Override
    public void hideProgress() {
        hideProgressDialog();
    }

    @Override
    public void showConfirmPin() {
        showFragment(ArgsFragment.newInstance(1));
    }
}
