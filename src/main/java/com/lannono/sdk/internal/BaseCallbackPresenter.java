/*
 * Turns ProgressListener callbacks into calls on a Host. Error callbacks hide progress and show a
 * dialog. Success callbacks finish the host, either plainly or with a result Intent that carries
 * the PIN. Subclasses supply start() and may override the dialog hooks, which by default claim no
 * dialog and do nothing. startFragmentController and stopFragmentController pass onStart and
 * onPause to the presenter of the host's current fragment, but only while that fragment is
 * attached.
 */
package com.lannono.sdk.internal;

import android.content.Intent;

import app.ids.StringRes2;

import com.lannono.core.util.type.BundleExtras;

/**
 * Base abstract presenter that forwards {@link ProgressListener} callbacks to its host
 */
public abstract class BaseCallbackPresenter implements ProgressListener {

    /**
     * Set once at construction and used by every callback without a null check, so a null host
     * fails on the first callback.
     */
    private final Host host;

    public BaseCallbackPresenter(Host host) {
        this.host = host;
    }

    /**
     * Starts the presenter.
     */
    public abstract void start();

    @Override
    public void showMessage(int titleRes, int messageRes) {
        host.showErrorDialog(titleRes, messageRes);
    }

    @Override
    public void onPinResult(int resultCode, String pin) {
        // Only the PIN goes into the result Intent, under BundleExtras.PIN.
        host.finishWithResult(new Intent().putExtra(BundleExtras.PIN, pin));
    }

    @Override
    public void onErrorMessage(final String message) {
        // Progress is hidden before the dialog appears, so the indicator does not stay up behind
        // the error.
        host.hideProgress();
        host.showErrorDialog(0, message);
    }

    @Override
    public void onProceed() {
        host.finishWithSuccess();
    }

    @Override
    public void onProgressFinished() {
        // Hides progress first, then finishes the host as a success.
        host.hideProgress();
        host.finishWithSuccess();
    }

    @Override
    public void onWarning() {
        host.showErrorDialog(StringRes2.warning_title,
                StringRes2.warning_message);
    }

    @Override
    public void onError(int errorRes, String message) {
        host.hideProgress();
        // A text message wins over a resource. For example, onError(0, null) shows error_generic,
        // and onError(R, null) shows R. The title is always 0.
        if (message != null) {
            host.showErrorDialog(0, message);
        } else {
            host.showErrorDialog(0, errorRes != 0 ? errorRes : StringRes2.error_generic);
        }
    }

    /**
     * Returning false tells the caller that this presenter handles no dialog tag.
     */
    public boolean handlesDialog(String ignored) {
        return false;
    }

    public void onDialogConfirmed(String ignored) { /* No implementation. */ }

    public void onForgotPinConfirmed() { /* No implementation. */ }

    public void onForgotPinCancelled() { /* No implementation. */ }

    public final void startFragmentController() {
        final AbstractSdkFragment fragment = host.getCurrentFragment();
        // Only an attached fragment's presenter gets the lifecycle call. A null or detached
        // fragment is skipped.
        if (fragment != null && fragment.isAdded()) {
            fragment
                    .getPresenter()
                    .onStart();
        }
    }

    public final void stopFragmentController() {
        final AbstractSdkFragment fragment = host.getCurrentFragment();
        if (fragment != null && fragment.isAdded()) {
            fragment
                    .getPresenter()
                    .onPause();
        }
    }

    /**
     * Represents a client view or activity that contains structural content and
     * behavior, such as displaying data to the user as well as handling application-specific
     * logical events and user input.
     */
    public interface Host {

        /**
         * Hides the progress indicator.
         */
        void hideProgress();

        void showErrorDialog(int titleRes, int messageRes);

        void showErrorDialog(int titleRes, int messageRes, String tag);

        void showErrorDialog(int titleRes, String message);

        void showDelayedMessage(int messageRes);

        void onCancel();

        void onSessionError();

        void finishWithResult(Intent resultIntent);

        void finishWithMessage(int stringRes);

        void finishWithMessage(String message);

        void finishWithSuccess();

        AbstractSdkFragment getCurrentFragment();
    }
}
