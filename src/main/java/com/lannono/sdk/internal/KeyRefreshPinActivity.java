/*
 * Pin pad screen that reads a user id from its launching intent and builds a
 * KeyRefreshPinPresenter for it. The presenter then calls back through the View methods to show
 * the SessionRequestFactory fragment, hide progress, open the kill switch screen or finish with
 * AppController.RESULT_ERROR. Launch it through getIntent so the user id extra is set.
 */
package com.lannono.sdk.internal;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.ids.AppController;

import com.lannono.core.helper.analytics.Screen;
import com.lannono.core.util.CreatorUtil;
import com.lannono.core.util.type.BundleExtras;

/**
 * Pin pad activity shown during key refresh.
 */
public final class KeyRefreshPinActivity extends PinPadBaseActivity implements KeyRefreshPinPresenter.View {

    private SessionRequestFactory sessionRequestFactory;

    @Override
    protected BaseCallbackPresenter createPresenter() {
        // With a missing or empty user id extra the method returns null, so no presenter is built.
        String userId = getRefreshUserId();
        if (!TextUtils.isEmpty(userId)) {
            StateManager stateManager = CreatorUtil.getStateManager();
            return new KeyRefreshPinPresenter(this, stateManager, userId);
        }

        return null;
    }

    public static Intent getIntent(Context context, String id) {
        Intent intent = new Intent(context, KeyRefreshPinActivity.class);
        intent.putExtra(BundleExtras.USER_ID, id);
        return intent;
    }

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing, so back never closes
        // this screen.
        moveTaskToBack(true);
    }

    @Override
    public void finishWithError(Intent intent) {
        setResult(AppController.RESULT_ERROR, intent);
        finish();
    }

    @Override
    public void showPinEntry() {
        // The fragment is created once and reused; the visibility check keeps repeated calls from
        // showing it again while it is on screen.
        if (sessionRequestFactory == null) {
            sessionRequestFactory = new SessionRequestFactory();
        }
        if (!sessionRequestFactory.isVisible()) {
            showFragment(sessionRequestFactory);
        }
    }

    @Override
    public void finishWithErrorMessage(int messageResourceId) {
        Intent intent = new Intent();
        // The caller finds the message resource id under the KEY_REFRESH_ERROR extra of the
        // RESULT_ERROR result.
        intent.putExtra(BundleExtras.KEY_REFRESH_ERROR, messageResourceId);
        setResult(AppController.RESULT_ERROR, intent);
        finish();
    }

    @Override
    public Screen getScreen() {
        return Screen.KEY_REFRESH_PIN;
    }

    @Override
    public void openKillSwitch() {
        // Starts the kill switch screen, then finishes this one so it does not stay on the back
        // stack.
        startActivity(KillSwitchActivity.getIntent(this));
        new Intent().putExtra(BundleExtras.KEY_REFRESH_ERROR, 1);
        finish();
    }

    @Override
    public void hideProgress() {
        hideProgressDialog();
    }

    private String getRefreshUserId() {
        Intent intent = getIntent();
        // Null when the activity has no intent, which createPresenter treats like a missing id.
        return intent != null ? intent.getStringExtra(BundleExtras.USER_ID) : null;
    }

}
