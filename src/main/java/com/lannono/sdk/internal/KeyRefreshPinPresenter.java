package com.lannono.sdk.internal;

import android.content.Intent;

import app.ids.StringRes2;

import com.lannono.core.util.CreatorUtil;

/**
 * Presenter of the PIN pad shown during a key refresh: it shows the PIN entry of the refresh request and ends the
 * screen with the error of a failed refresh, so that KeyRefreshActivity can report it; when the backend refused the
 * refresh with a forced reactivation (424, see ErrorHandler), it opens the kill switch screen instead.
 */
public final class KeyRefreshPinPresenter extends BaseCallbackPresenter {

    private final View view;
    private final StateManager stateManager;
    private final String userId;

    public KeyRefreshPinPresenter(View view, StateManager stateManager, String userId) {
        super(view);
        this.view = view;
        this.stateManager = stateManager;
        this.userId = userId;
    }

    @Override
    public void start() {
        view.showPinEntry();
    }

    @Override
    public void onError(int errorRes, String message) {
        view.hideProgress();
        if (CreatorUtil.getRegistrationStateUtil().isReactivateInProgress()) {
            view.openKillSwitch();
            return;
        }
        view.finishWithErrorMessage(errorRes != 0 ? errorRes : StringRes2.error_generic);
    }

    public interface View extends BaseCallbackPresenter.Host {

        void finishWithError(Intent intent);

        void showPinEntry();

        void finishWithErrorMessage(int messageResourceId);

        void openKillSwitch();

        void hideProgress();
    }
}
