/*
 * Base activity for PIN-pad screens. onCreate loads the layout and asks the subclass for a
 * presenter through createPresenter, then starts it, or finishes when none is returned. The
 * presenter then drives the screen through the host methods here: fragments are swapped into one
 * container, and errors appear as tagged dialogs. Each finish method sets a result (OK, canceled,
 * -1 with an intent, or AppController.RESULT_ERROR with an optional message extra) before
 * finishing. Dialog button and cancel events are routed first by which tagged dialog is visible,
 * then to the presenter, then to the superclass.
 */
package com.lannono.sdk.internal;

import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import app.ids.AppController;
import app.ids.AttrRes;
import app.ids.IdRes;
import app.ids.LayoutRes;
import app.ids.StringRes2;

import com.lannono.core.helper.Messenger;
import com.lannono.core.ui.activity.BaseActivity;
import com.lannono.core.ui.fragment.dialog.CallsignDialog;

public abstract class PinPadBaseActivity extends BaseActivity implements EventTracker, BaseCallbackPresenter.Host {

    private static final String TAG = PinPadBaseActivity.class.getCanonicalName();

    private BaseCallbackPresenter presenter;

    /**
     * A resource id of 0 means no text and yields null, so callers can leave out a title or a
     * message.
     */
    private String getStringOrNull(int stringRes) {
        return stringRes != 0 ? getString(stringRes) : null;
    }

    @Override
    public final void showErrorDialog(int titleRes, int messageRes, String tag) {
        displayError(titleRes, getStringOrNull(messageRes), tag);
    }

    @Override
    public void  hideProgress() {
        hideProgressDialog();
    }

    @Override
    public final void showDelayedMessage(int messageRes) {
        new Messenger(messageRes).withDelay().show();
    }

    @Override
    public final AbstractSdkFragment getCurrentFragment() {
        // Returns null when the container is empty or holds a fragment that is not an
        // AbstractSdkFragment.
        Fragment f = getSupportFragmentManager().findFragmentById(IdRes.fragment_container);
        return f instanceof AbstractSdkFragment ? (AbstractSdkFragment)f : null;
    }

    final void finishWithResult(int resultCode) {
        setResult(resultCode);
        finish();
    }

    @Override
    public final void onCancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public final void showErrorDialog(int titleRes, String message) {
        displayError(titleRes, message, "PIN_PAD_ERROR_DIALOG_TAG");
    }

    @Override
    public final void onSessionError() {
        setResult(AppController.RESULT_ERROR);
        finish();
    }

    @Override
    public String getProgressDialogTag() {
        return "PIN";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_pin_pad);
        BaseCallbackPresenter presenter = createPresenter();
        // When createPresenter returns null the field stays unset and finishStartingActivity ends
        // the screen instead of starting anything.
        if (presenter != null) {
            this.presenter = presenter;
            presenter.start();
        } else {
            finishStartingActivity();
        }
    }

    @Override
    public boolean onDialogCancelled(String tag) {
        // A visible forgot-PIN dialog takes precedence over the passed tag; otherwise the
        // presenter may claim the tag, and only unclaimed tags reach the superclass.
        if (isFragmentVisible("FORGOT_PIN_DIALOG_TAG")) {
            presenter.onForgotPinCancelled();
            return true;
        } else if (presenter.handlesDialog(tag)) {
            return true;
        } else {
            return super.onDialogCancelled(tag);
        }
    }

    @Override
    public boolean onDialogPositiveButton(String tag) {
        // The positive button on the generic error dialog is consumed with no action. Because this
        // check runs first, a visible forgot-PIN dialog does not get its confirm while an error
        // dialog is also showing.
        if (isFragmentVisible("PIN_PAD_ERROR_DIALOG_TAG")) {
            return true;
        } else if (isFragmentVisible("FORGOT_PIN_DIALOG_TAG")) {
            presenter.onForgotPinConfirmed();
            return true;
        } else if (presenter.handlesDialog(tag)) {
            presenter.onDialogConfirmed(tag);
            return true;
        } else {
            return super.onDialogPositiveButton(tag);
        }
    }

    @Override
    public final ProgressListener trackEvent() {
        // Hands out the presenter as the ProgressListener; this is null if onCreate found no
        // presenter.
        return presenter;
    }

    protected final void displayError(String message) {
        // Title id 0 makes getStringOrNull return null, so the dialog shows only the message.
        displayError(0, message, "PIN_PAD_ERROR_DIALOG_TAG");
    }

    private void displayError(int titleRes, String message, String fragmentTag) {

        // Progress is hidden before either branch, so no spinner stays over the error.
        hideProgressDialog();

        // Dialog fragments are shown only once the lifecycle is at least STARTED; before that, or
        // after the activity stops, the message goes to showError instead.
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            CallsignDialog.showSimpleDialog(getSupportFragmentManager(), fragmentTag, getStringOrNull(titleRes), message, getString(StringRes2.dialog_ok));
        } else {
            showError(message);
        }
    }

    @Override
    public final void showErrorDialog(int titleRes, int messageRes) {
        displayError(titleRes, getStringOrNull(messageRes), "PIN_PAD_ERROR_DIALOG_TAG");
    }

    @Override
    public final void finishWithResult(Intent resultIntent) {
        // -1 is the value of Activity.RESULT_OK, so this reports success with the given intent.
        setResult(-1, resultIntent);
        finish();
    }

    @Override
    public void finishWithMessage(int stringRes) {
        // Resolves the resource and delegates to the String overload, which finishes with
        // RESULT_ERROR.
        finishWithMessage(getString(stringRes));
    }


    protected final void showFragment(AbstractSdkFragment fragment) {
        hideProgressDialog();

        // Nothing is committed once the activity is finishing or destroyed.
        // commitAllowingStateLoss still runs after state is saved, but the change is then lost if
        // the activity is recreated.
        if (!isFinishing() && !isDestroyed()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(AttrRes.fragment_enter, AttrRes.fragment_exit);
            transaction.replace(IdRes.fragment_container, fragment);
            transaction.commitAllowingStateLoss();
            return;
        }

        new StringBuilder("Not opening ").append(fragment.getClass().getSimpleName()).append(" because Activity is not in not in foreground anymore or is finishing").toString();
    }

    @Override
    public final void finishWithMessage(String message) {
        Intent resultIntent = new Intent();
        // The message goes back to the caller under the "RRP_MESSAGE" extra.
        resultIntent.putExtra("RRP_MESSAGE", message);
        setResult(AppController.RESULT_ERROR, resultIntent);
        finish();
    }

    @Override
    public final void finishWithSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Returning null makes onCreate finish the activity instead of starting a presenter.
     */
    protected abstract BaseCallbackPresenter createPresenter();

}
