package com.lannono.sdk.internal;

/**
 * Presenter of the key refresh screen. The refresh itself (init and confirm with the PIN) runs on the PIN pad
 * (KeyRefreshPinActivity); this screen marks the refresh as pending, offers to start it (primary action) or to
 * contact support (extra action), and shows the error that the PIN pad returns.
 */
public final class KeyRefreshPresenter implements StatusViewController.ActionCallback {

    private final StatusViewController statusView;
    private final RefreshPreferences refreshPreferences;
    private final View view;

    public KeyRefreshPresenter(StatusViewController statusView, RefreshPreferences refreshPreferences,
                               CryptoRequestHelper cryptoHelper, ResultSender requester, StateManager stateManager,
                               String userId, ProgressPresenter progressPresenter, View view,
                               TransactionApi transactionApi, String hqSiteId, ErrorHandler errorHandler) {
        this.statusView = statusView;
        this.refreshPreferences = refreshPreferences;
        this.view = view;
    }

    public void onStart() {
        statusView.setCallback(this);
        showReady();
    }

    public void onResume() {
        if (refreshPreferences.isRefreshInProgress()) {
            statusView.showPrimary();
        }
    }

    public void onPause() {
        // nothing runs on this screen while it is paused
    }

    public void onDestroy() {
        // the refresh runs on the PIN pad; nothing to release here
    }

    /**
     * A push arrived while the screen is shown (a key refresh push stores its session id first): the refresh
     * is offered again.
     */
    public void checkAppId() {
        showReady();
    }

    /**
     * The PIN pad ended with an error.
     */
    public void onError(int errorCode) {
        statusView.showSecondary();
        view.showErrorCode(errorCode);
    }

    @Override
    public void onPrimaryAction() {
        view.startPinEntry();
    }

    @Override
    public void onSecondaryAction() {
        view.showContactSupport();
    }

    private void showReady() {
        refreshPreferences.setRefreshInProgress();
        statusView.hideSecondary();
        statusView.showPrimary();
    }

    public interface View {
        void openKillSwitch();

        void showErrorCode(int errorCode);

        void showContactSupport();

        void startPinEntry();
    }
}
