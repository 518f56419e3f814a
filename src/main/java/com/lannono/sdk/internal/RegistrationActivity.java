/*
 * Shows the registration layout and hands the flow to a PinFlowController built in onCreate from a
 * key helper, a PIN reset manager, dialog handling and stored registration state. Error-listener
 * events such as retry, cancel, reset request and contact support go to the controller or start
 * other screens. A PIN reset runs as a separate activity under request code 160. Its result either
 * resumes the flow or shows an error and cancels it. The overrides that use pinFlowController
 * assume onCreate has already run.
 */
package com.lannono.sdk.internal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.ids.LayoutRes;
import app.ids.StringRes2;

import com.lannono.core.AppCore;
import com.lannono.core.helper.analytics.Screen;
import com.lannono.core.ui.activity.BaseActivity;
import com.lannono.core.util.CoreUtilities;
import com.lannono.core.util.CreatorUtil;
import com.lannono.cryptolib.CryptoLibrary;

public final class RegistrationActivity extends BaseActivity implements ErrorListener {
    private PinFlowController pinFlowController;

    @Override
    public void onRetry() {
        pinFlowController.retry();
    }

    @Override
    public void onCancelled() {
        pinFlowController.cancel();
    }

    @Override
    public Screen getScreen() {
        return pinFlowController.getScreen();
    }

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, RegistrationActivity.class);
        return intent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from the reset screen started in onResetPinRequested are handled here;
        // every other request goes to the base class.
        if (requestCode == 160) {
            switch (resultCode) {
                // -1 is Activity.RESULT_OK, meaning the reset finished.
                case -1:
                    pinFlowController.onPinReset();
                    break;
                // Each known failure code shows its own message and then cancels the flow instead
                // of resuming it.
                case 51:
                    showError(StringRes2.resetPinError);
                    pinFlowController.cancel();
                    break;
                case 53:
                    showError(StringRes2.resetPinHashError);
                    pinFlowController.cancel();
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResetPinRequested() {
        startActivityForResult(ResetPinActivity.newIntent(RegistrationActivity.this), 160);
    }

    @Override
    public void onContactSupport() {
        CoreUtilities.startContactSupportActivity(RegistrationActivity.this, StringRes2.contactSupportSubject);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityRegistration);

        // The key helper is created for this activity and passed untyped into the reset manager.
        Object keyHelper = CreatorUtil.createKeyHelper(this);
        PinResetManager pinResetManager = createPinResetManager(keyHelper);

        DialogClickHandler dialogClickHandler = new DialogClickHandler(new ResultDialogBinder(this, this));
        SdkPreferences registrationStateUtil = CreatorUtil.getRegistrationStateUtil();
        // The same dialog handler and registration state object are shared by the forwarding
        // callback, the requester and the controller, so they all work on one state.
        ForwardingCallback requesterCallback =
                new ForwardingCallback(dialogClickHandler, registrationStateUtil);
        Requester triggerPasswordResetProvider =
                new Requester(pinResetManager, registrationStateUtil, requesterCallback);
        // TextUtils.isEmpty treats both null and an empty id as absent.
        boolean hasSdkId = !TextUtils.isEmpty(AppCore.getSdkId());

        EnvironmentalDataManager environmentalDataManager =
                AppCore.getDataCollector().getEnvironmentalDataManager();
        pinFlowController = new PinFlowController(dialogClickHandler, triggerPasswordResetProvider,
                registrationStateUtil, environmentalDataManager, hasSdkId);
        // start runs last, after every collaborator exists.
        pinFlowController.start();
    }

    private static PinResetManager createPinResetManager(Object keyHelper) {
        ApiClientFactory apiClientFactory = new ApiClientFactory();
        return new PinResetManager(CryptoLibrary.getInstance(), apiClientFactory.createPinClient(),
                keyHelper);
    }
}
