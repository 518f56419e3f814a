/*
 * Shows a recovery-code view whose action button starts a PIN check. onCreateView builds a
 * RecoveryCodeView, a ScreenCaptureGuard over the activity window and a PasscodeController, and
 * hands this fragment to the controller as its listener. Tapping the action asks the controller
 * for PIN verification. verifyPin then launches PasscodePinActivity, and a successful result
 * passes the returned code back to the controller. Lifecycle callbacks forward guard start and
 * stop and state save and restore to the controller, so onCreateView must have run before any of
 * them.
 */
package com.lannono.core.ui.fragment.menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ids.AppController;

import com.lannono.core.helper.analytics.Screen;
import com.lannono.core.ui.activity.BaseActivity;
import com.lannono.core.ui.fragment.BaseParentFragment;
import com.lannono.core.util.type.BundleExtras;
import com.lannono.sdk.internal.PasscodeController;
import com.lannono.sdk.internal.PasscodePinActivity;
import com.lannono.sdk.internal.RecoveryCodeView;
import com.lannono.sdk.internal.ScreenCaptureGuard;

public final class OtpFragment extends BaseParentFragment implements PasscodeController.PasscodeListener {

    /**
     * Marks the PIN activity's result in onActivityResult; any other request code is passed on to
     * the superclass.
     */
    private static final int REQUEST_CODE_VALIDATE_PIN = 156;

    private PasscodeController mOtpPresenter;

    /**
     * Bridges the view's action button to the controller that belongs to the enclosing fragment.
     */
    private final class OtpViewListener implements RecoveryCodeView.RecoveryCodeListener {

        private OtpFragment fragment;

        private OtpViewListener() {

            fragment = OtpFragment.this;
        }

        @Override
        public void onActionClick() {

            fragment.mOtpPresenter.requestPinVerify();
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        if (requestCode == REQUEST_CODE_VALIDATE_PIN && resultCode == Activity.RESULT_OK) {

            // A missing extra yields 0, and that 0 is still submitted.
            final int otpCode = data.getIntExtra(BundleExtras.OTP_CODE, 0);
            mOtpPresenter.submitPasscode(otpCode);

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        final OtpViewListener listener = new OtpViewListener();
        final BaseActivity baseActivity = getBaseActivity();
        final RecoveryCodeView recoveryCodeView = new RecoveryCodeView(baseActivity, inflater, container, listener);
        final ScreenCaptureGuard screenCaptureGuard = new ScreenCaptureGuard(baseActivity.getWindow());
        // A new controller is built on each view creation and replaces any earlier one.
        mOtpPresenter = new PasscodeController(recoveryCodeView, this, screenCaptureGuard);

        return recoveryCodeView.getRootView();
    }

    @Override
    public void onPause() {
        // The guard stops before the superclass pause and starts after the superclass resume, so
        // it runs only while the fragment is resumed.
        mOtpPresenter.stopGuard();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mOtpPresenter.startGuard();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {

        super.onSaveInstanceState(outState);

        mOtpPresenter.saveState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        AppController.trackScreen(Screen.PASSCODE);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // savedInstanceState is null on first creation, and the controller receives it unchanged.
        mOtpPresenter.restoreState(savedInstanceState);
    }

    @Override
    public void verifyPin() {

        final FragmentActivity fragmentActivity = getActivity();

        // While the fragment is detached, no PIN screen is launched and the request is dropped.
        if (fragmentActivity != null) {
            final Intent intent = PasscodePinActivity.createIntent(fragmentActivity);
            startActivityForResult(intent, REQUEST_CODE_VALIDATE_PIN);
        }
    }
}
