package com.lannono.sdk.internal;

import android.content.Intent;

import app.ids.StringRes2;

/**
 * Base abstract presenter that forwards {@link ProgressListener} callbacks to its host
 */
public abstract class BaseCallbackPresenter implements ProgressListener {

    private final Host host;

    public BaseCallbackPresenter(Host host) {
        this.host = host;
    }

    /**
     * Starts the presenter.
     */
    public abstract void start();

    @Override
    public void onShowMessage(int titleRes, int messageRes) {
        host.showDialog(titleRes, messageRes);
    }

    @Override
    public void onPinResult(int resultCode, String pin) {
        host.finishWithPin(resultCode, pin);
    }

    @Override
    public void onErrorMessage(final String message) {
        host.dismissProgress();
        host.showErrorMessage(message);
    }

    @Override
    public void onProceed() {
        host.proceed();
    }

    @Override
    public void onProgressFinished() {
        host.dismissProgress();
        host.completeFlow();
    }

    @Override
    public void onWarning() {
        host.showDialog(StringRes2.warning_title,
                StringRes2.warning_message);
    }

    @Override
    public void onError(int errorRes) {
        host.dismissProgress();
        host.showError(errorRes);
    }

    public boolean isHandled(String ignored) {
        return false;
    }

    public void onInput(String ignored) { /* No implementation. */ }

    public final void startFragmentController() {
        final AbstractSdkFragment fragment = host.getCurrentFragment();
        if (fragment != null && fragment.isAdded()) {
            fragment
                    .getController()
                    .start(fragment.requireContext());
        }
    }

    public final void stopFragmentController() {
        final AbstractSdkFragment fragment = host.getCurrentFragment();
        if (fragment != null && fragment.isAdded()) {
            fragment
                    .getController()
                    .stop();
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
        void dismissProgress();

        void finishWithPin(int resultCode, String pin);

        void showDialog(int titleRes, int messageRes);

        void showDialog(int titleRes, int messageRes, String detail);

        void showErrorMessage(final String message);

        void showError(int errorRes);

        void completeFlow();

        void finishWithResult(int resultCode);

        void proceed();

        void finishScreen();

        void deliverResult(Intent data);

        AbstractSdkFragment getCurrentFragment();
    }
}
