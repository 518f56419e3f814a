/*
 * Hosts the reactivation security-code pin pad and turns each event from its MultiEventHandler
 * presenter into a screen change: a PIN reset or PIN step swaps in a fragment, completion finishes
 * with success, and an error finishes with result code 51. keyHelper is set only in
 * createPresenter, and the security-code delivery step hands it to PushFilter.
 */
package com.lannono.sdk.internal;

import android.content.Context;
import android.content.Intent;

import com.lannono.core.helper.analytics.Screen;
import com.lannono.core.util.CreatorUtil;

public final class ReactivationSecurityCodeActivity extends PinPadBaseActivity implements MultiEventHandler.Events {
    /**
     * Typed as Object; it is filled by createPresenter and read only when a security code is
     * delivered.
     */
    private Object keyHelper;

    public static Intent createIntent(Context context) {
        return new Intent(context, ReactivationSecurityCodeActivity.class);
    }

    @Override
    public final void onComplete() {
        finishWithSuccess();
    }

    @Override
    public final void onPrepare() {
        hideProgressDialog();
    }

    @Override
    public final void onSecurityCodeDelivered() {
        NotificationHelper.showNotification(this, "reactivation_security_code_delivered");
        PushFilter.registerToken(this.keyHelper);
    }

    @Override
    public final void onError() {
        finishWithResult(51);
    }

    @Override
    public final void onPinReset() {
        showFragment(ReactivationFragment.newInstance(true));
    }

    @Override
    public final void onPinStep() {
        showFragment(PinDialogFragment.newInstance(true));
    }

    @Override
    protected final BaseCallbackPresenter createPresenter() {
        SdkPreferences session = CreatorUtil.getRegistrationStateUtil();
        this.keyHelper = CreatorUtil.createKeyHelper(this);
        MultiEventHandler multiEventHandler = new MultiEventHandler(this, session);
        return multiEventHandler;
    }

    @Override
    public final Screen getScreen() {
        return Screen.REACTIVATION_PIN_SECURITY_CODE;
    }
}
