/*
 * Shows a blocking screen for the stored user until the account is reactivated. On creation it
 * finishes at once when no user id is stored; otherwise it builds a verification view binder and a
 * swipe state handler over a session controller, then starts the handler. Verification callbacks
 * go to the handler or the binder, and a security-code screen is launched on request. Its result
 * either restarts the app from its launch intent in a fresh task or returns to code entry.
 * initSession must run before any callback, because both fields are set only there.
 */
package com.lannono.sdk.internal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.ids.IdRes;
import app.ids.LayoutRes;
import app.ids.StringRes2;

import com.lannono.core.AppCore;
import com.lannono.core.helper.analytics.Screen;
import com.lannono.core.util.CoreUtilities;
import com.lannono.core.util.CreatorUtil;
import com.lannono.core.util.UserUtils;

public final class KillSwitchActivity extends PhoneVerificationActivity implements SwipeStateHandler.StateCallback, VerificationViewBinder.VerificationActionListener, SecurityCodeCallback.SecurityCodeListener {

    private static final String CLASS_NAME = KillSwitchActivity.class.getCanonicalName();

    private SwipeStateHandler swipeStateHandler;
    private VerificationViewBinder verificationViewBinder;

    public static Intent getIntent(Context context) {
        return new Intent(context, KillSwitchActivity.class);
    }

    @Override
    public final void onCancel() {
        swipeStateHandler.onCancel();
    }

    @Override
    public final void onComplete() {
        swipeStateHandler.restart();
    }

    @Override
    public final void onSecurityCodeRequested() {
        CreatorUtil.getNotificationServiceUtil();
        // Opens the security-code screen with request code 1 and an empty bundle; its outcome
        // comes back through onActivityResult.
        ScreenLauncher.launch(this, 1, new Bundle());
    }

    @Override
    public final Screen getScreen() {
        return Screen.KILL_SWITCH;
    }

    @Override
    public final void onResendClicked() {
        verificationViewBinder.reset();
    }

    @Override
    public final void onBackPressed() {
        // Back moves the whole task to the background instead of finishing, so the user cannot
        // leave this screen with back.
        moveTaskToBack(true);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activity_kill_switch);
        String userId = UserUtils.getUserId();
        // With no stored user id the activity finishes and returns before initSession, so both
        // handler fields stay null.
        if (TextUtils.isEmpty(userId)) {
            finishStartingActivity();
            return;
        }
        initSession(userId);
        // Tapping the code-entry view completes the swipe handler, which exists here because
        // initSession ran just above.
        findViewById(IdRes.code_entry).setOnClickListener(view -> swipeStateHandler.complete());
        swipeStateHandler.proceed();
    }

    /** The security-code screen ended: the reactivation is done and the app starts again, or a new code may be sent. */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for ScreenLauncher.SECURITY_CODE are handled; any other request code
        // returns after the super call.
        if (requestCode != ScreenLauncher.SECURITY_CODE) {
            return;
        }
        if (resultCode == RESULT_OK) {
            // NEW_TASK together with CLEAR_TASK wipes the current task, including this activity,
            // so the app starts fresh from its launch activity.
            startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
        } else {
            verificationViewBinder.showCodeEntry();
        }
    }

    /**
     * Builds the verification and session controllers for the given user and hands the
     * resulting swipe handler to the verification controller.
     *
     * @param userId the stored user identifier
     */
    private void initSession(String userId) {
        // debugMode is true whenever AppCore reports a non-empty SDK id; a null or empty id gives
        // false.
        boolean debugMode = !TextUtils.isEmpty(AppCore.getSdkId());

        verificationViewBinder = new VerificationViewBinder(this, this);
        Object keyHelper = CreatorUtil.createKeyHelper(this);
        ApiClientFactory clientFactory = new ApiClientFactory();
        final CallsignSender sdkConfig = clientFactory.createCallsignSender(this);
        SdkPreferences preferences = CreatorUtil.getRegistrationStateUtil();

        // The controller is created first so StatusCodeCallback can wrap it; its flow listener is
        // set only at the end, once the swipe handler exists.
        PhoneVerificationController callback = createController(userId);
        StatusCodeCallback statusCodeCallback = new StatusCodeCallback(AppCore.getApiErrorHandler(), callback);
        String profileId = preferences.getReactivationPhoneDigits();
        CallsignEncoder encoder = new CallsignEncoder(new CallsignClient());
        // The retryable request and the session controller share the same profileId (the stored
        // reactivation phone digits), sdkConfig and keyHelper.
        RetryableRequest retryableRequest = new RetryableRequest(this, profileId, null, statusCodeCallback, null, sdkConfig, keyHelper, clientFactory.createLauncher(this), this, encoder);

        SessionController sessionController = new SessionController(this, null, sdkConfig, keyHelper,
                profileId, retryableRequest, this);

        // The handler drives both the verification view binder and the session controller, so
        // later callbacks reach both through it.
        swipeStateHandler = new SwipeStateHandler(verificationViewBinder, preferences, preferences.getReactivateUserId(), debugMode, this, sessionController);

        // Chain session status handler to verification callback
        callback.setFlowListener(swipeStateHandler);
    }

    @Override
    public final void onActionClicked() {
        CoreUtilities.startContactSupportActivity(this, StringRes2.contact_support_message);
    }

    @Override
    public final void onError(String errorMessage) {
        new StringBuilder("onInitError errorMessage: ").append(errorMessage).toString();
        // An init error resets the binder, the same step a resend click takes.
        verificationViewBinder.reset();
    }
}
