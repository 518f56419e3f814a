package com.lannono.sdk.internal;

import app.callbacks.UserProfileCallback;
import app.ids.StringRes2;

import com.lannono.core.ui.fragment.dialog.PhoneVerificationMethodFragment;
import com.lannono.core.util.profile.ProfileRepository;
import com.lannono.sdk.model.profile.UserProfile;

/**
 * Runs the reactivation verification screen (VerificationActivity): it asks the backend for a security code for
 * the user, sends the phone verification by the method the user picks, and follows the code screen's outcome
 * (verified: the profile is loaded again; rejected or failed: a new code can be asked for).
 */
public final class ReactivationVerificationController {

    private final DialogController dialogController;
    private final String userId;
    private final SdkPreferences preferences;
    private final boolean hasSdkId;
    private final SessionController sessionController;
    private final RetryableRequest verificationFlow;
    private final ProfileRepository profileRepository;

    public ReactivationVerificationController(DialogController dialogController, String userId,
                                              SdkPreferences preferences, boolean hasSdkId,
                                              SessionController sessionController, RetryableRequest verificationFlow,
                                              ProfileRepository profileRepository) {
        this.dialogController = dialogController;
        this.userId = userId;
        this.preferences = preferences;
        this.hasSdkId = hasSdkId;
        this.sessionController = sessionController;
        this.verificationFlow = verificationFlow;
        this.profileRepository = profileRepository;
    }

    /** Marks the reactivation of this user as under way. */
    public void start() {
        preferences.setReactivateUserId(userId);
        preferences.setReactivateInProgress(true);
    }

    /** On the screen's first start the security code is asked for, unless it was sent already. */
    public void initialize(boolean firstStart) {
        if (firstStart && !preferences.isReactivationCodeSent()) {
            requestCode();
        }
    }

    /** The session is open: its task (the code request or the phone verification) runs. */
    public void continueFlow() {
        sessionController.onAction();
    }

    /** Sends the phone verification now (SDK apps get their code by push and go through the session instead). */
    public void proceed() {
        if (hasSdkId) {
            requestCode();
        } else {
            verificationFlow.execute();
        }
    }

    /** Asks for a new code. */
    public void retry() {
        preferences.setReactivationCodeSent(false);
        requestCode();
    }

    public void selectVerificationMethod(String method) {
        verificationFlow.setNonce(method);
        requestCode();
    }

    public void dismissMethodDialog() {
        dialogController.dismissDialog(PhoneVerificationMethodFragment.TAG);
    }

    /** The code was wrong: the next request sends a new one. */
    public void handleCodeRejected() {
        preferences.setReactivationCodeSent(false);
    }

    /** The reactivation failed: it is no longer under way. */
    public void handleCodeFailure() {
        preferences.setReactivationCodeSent(false);
        preferences.setReactivateInProgress(false);
    }

    /** The code is verified: the user's profile is loaded again. */
    public void handleCodeVerified() {
        preferences.setReactivationCodeSent(false);
        preferences.setReactivateInProgress(false);
        profileRepository.fetchFromRemote(new UserProfileCallback() {
            @Override
            public void onSuccess(UserProfile profile) {
                // the profile is cached by the repository; the reactivation screen ends with OK
                dialogController.finish(android.app.Activity.RESULT_OK);
            }

            @Override
            public void onError(boolean retry) {
                dialogController.showMessage(StringRes2.error_reactivation_failed);
            }
        });
    }

    private void requestCode() {
        sessionController.start(userId);
    }
}
