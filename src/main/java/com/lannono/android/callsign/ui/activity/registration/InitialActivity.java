/*
 * Serves as the welcome screen, which either sends a launched app on to its next screen or offers
 * register and login buttons. After confirming that the SDK is configured, every onStart asks the
 * nested CallbackHandler to route. A saved reactivation block wins; otherwise AppController's
 * integer activation state chooses between starting a sync, completing activation, opening the
 * next screen, showing the update screen, or preparing the SDK. Preparing the SDK hides the
 * buttons behind a progress dialog and routes again on success, or shows a retry dialog whose
 * positive button does the same. The screen also warns when Google Play services are unavailable,
 * offers their resolution intent, and wires the terms and privacy links with combined
 * accessibility descriptions.
 */
package com.lannono.android.callsign.ui.activity.registration;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.ids.AppController;
import app.callbacks.BooleanCallback;
import app.callbacks.CompletionCallback;

import com.lannono.android.callsign.di.PreferencesProvider;
import com.lannono.android.callsign.di.SyncController;
import com.lannono.android.callsign.ui.activity.CallsignActivity;
import com.lannono.android.callsign.ui.activity.MainActivity;
import com.lannono.android.callsign.ui.activity.UpdateYourAppActivity;
import com.lannono.android.callsign.ui.activity.reactivation.ReactivateBlockActivity;
import com.lannono.android.callsign.ui.activity.reactivation.ReactivationAvailableActivity;
import com.lannono.android.callsign.ui.activity.settings.WebViewAssetLoaderActivity;
import com.lannono.app.R;
import com.lannono.core.callback.CallsignActivatedAccountCallbackListener;
import com.lannono.core.helper.analytics.Screen;
import com.lannono.core.ui.activity.BaseActivity;
import com.lannono.core.ui.fragment.dialog.CallsignDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public final class InitialActivity extends CallsignActivity implements View.OnClickListener {

    private static final String TAG = InitialActivity.class.getCanonicalName();

    /**
     * Tag of the retry dialog shown when SDK preparation fails. It is checked in onCreate to keep
     * the buttons hidden after recreation, and in onDialogPositiveButton to trigger a retry.
     */
    private static final String SDK_NOT_PREPARED_DIALOG_TAG = "SDK_NOT_PREPARED_DIALOG_TAG";
    private static final String GOOGLE_PLAY_DIALOG_TAG = "GOOGLE_PLAY_DIALOG_TAG";

    private static final String INITIAL_ACTIVITY_PROGRESS_TAG = "INITIAL_ACTIVITY_PROGRESS_TAG";

    /**
     * Request code given to Google Play services' resolution pending intent.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    private TextView mLoginButton;
    private Button mRegisterButton;

    private CallbackHandler mCallbackHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before setContentView and before the early finish, so onStart, onActivityResult
        // and onDestroy can rely on it.
        mCallbackHandler = createCallbackHandler();

        setContentView(R.layout.initial_screen);

        initRegisterButton();
        initLoginButton();

        // Without a configured SDK the screen shows a toast and closes. The return skips the
        // dialogs and the Play services check.
        if (!AppController.isSdkConfigured()) {
            showErrorToast(R.string.error_not_configured);
            finish();
            return;
        }

        // After recreation the retry dialog fragment can still be showing, so the buttons are
        // hidden to match it.
        if (isFragmentVisible(SDK_NOT_PREPARED_DIALOG_TAG)) {
            hideButtons();
        }

        initTermsAndPolicy();
        checkPlayServices();
        showMessageIfNeeded();
    }

    @Override
    public Screen getScreen() {
        return Screen.WELCOME;
    }

    @Override
    public void onDestroy() {
        mCallbackHandler = null;
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Routing runs on every start, including returns from other screens, so the state is read
        // again each time the screen becomes visible.
        mCallbackHandler.routeNextScreen();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the superclass and AppController see every result; AppController reports back
        // through the handler's CompletionCallback methods.
        AppController.handleActivityResult(requestCode, resultCode, data, mCallbackHandler);
    }

    @Override
    public boolean onDialogPositiveButton(String tag) {
        // The Google Play dialog is checked first; its positive press launches the resolution
        // intent.
        if (isFragmentVisible(GOOGLE_PLAY_DIALOG_TAG)) {
            sendPendingIntent();
            return true;
        } else {
            if (isFragmentVisible(SDK_NOT_PREPARED_DIALOG_TAG)) {
                // The retry runs, and then the superclass also receives the same press.
                mCallbackHandler.onRetry();
            }

            return super.onDialogPositiveButton(tag);
        }
    }

    @Override
    public String getProgressDialogTag() {
        return INITIAL_ACTIVITY_PROGRESS_TAG;
    }

    private void initRegisterButton() {
        mRegisterButton = (Button) findViewById(R.id.register_button);
        mRegisterButton.setOnClickListener(v -> onRegisterClick(v));
    }

    private void initLoginButton() {
        mLoginButton = (TextView) findViewById(R.id.login_button);
        mLoginButton.setOnClickListener(v -> onLoginClick(v));
    }

    private void initTermsAndPolicy() {
        final TextView welcomeAgree = (TextView) findViewById(R.id.welcome_agree);
        final TextView welcomeTerms = (TextView) findViewById(R.id.welcome_terms);
        final TextView welcomeAnd = (TextView) findViewById(R.id.welcome_and);
        final TextView welcomePrivacy = (TextView) findViewById(R.id.welcome_privacy);
        welcomeTerms.setOnClickListener(this);
        welcomePrivacy.setOnClickListener(this);
        // The two connector views are marked with setImportantForAccessibility, and their text is
        // folded into the link descriptions below: the agree text, a space, then the link text.
        ViewCompat.setImportantForAccessibility(welcomeAgree, 2);
        ViewCompat.setImportantForAccessibility(welcomeAnd, 2);
        String agreeText = welcomeAgree.getText().toString();

        String termsLine = agreeText + " " + welcomeTerms.getText().toString();
        welcomeTerms.setContentDescription(termsLine);

        String policyLine = agreeText + " " + welcomePrivacy.getText().toString();
        welcomePrivacy.setContentDescription(policyLine);
    }

    private void onRegisterClick(View v) {
        startActivity(new Intent(this, IsCallsignAvailableActivity.class));
    }

    private void onLoginClick(View v) {
        startActivity(new Intent(this, ReactivationAvailableActivity.class));
    }

    private void checkPlayServices() {
        int plateformStatus = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        // Any status other than SUCCESS shows the dialog, whether or not a resolution exists.
        if (plateformStatus != ConnectionResult.SUCCESS) {
            String text = getString(R.string.play_services_not_installed_text);

            CallsignDialog.showSimpleDialog(
                    getSupportFragmentManager(),
                    GOOGLE_PLAY_DIALOG_TAG,
                    null,  // no title
                    text,
                    getString(R.string.cs_dialog_button_ok));
        }
    }

    private void sendPendingIntent() {
        try {
            // Queries the status again when the button is pressed. getErrorResolutionPendingIntent
            // returns null when no resolution exists, and then nothing is sent.
            PendingIntent pendingIntent = GoogleApiAvailability.getInstance().getErrorResolutionPendingIntent(this,
                    GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this), PLAY_SERVICES_RESOLUTION_REQUEST);

            if (pendingIntent != null) {
                pendingIntent.send();
            }
        } catch (PendingIntent.CanceledException exception) {
            // The pending intent was cancelled; nothing to do.
        }
    }

    @Override
    public void onClick(View view) {
        // Only the terms and privacy views register this activity as click listener; other ids
        // fall through.
        switch (view.getId()) {
            case R.id.welcome_terms:
                WebViewAssetLoaderActivity.launchActivity(this, "termsService");
                break;

            case R.id.welcome_privacy:
                WebViewAssetLoaderActivity.launchActivity(this, "privacyPolicy");
                break;

            default:
                break;
        }
    }

    /**
     * Reaches its activity through getActivity, which may return null, and each method checks for
     * that first. Lifecycle calls drive it, and so do AppController's completion callbacks and the
     * SDK preparation callback.
     */
    private static class CallbackHandler extends CallsignActivatedAccountCallbackListener implements CompletionCallback {

        CallbackHandler(final InitialActivity activity, final Bundle savedInstanceState, final Intent intent) {
            super(activity, savedInstanceState, intent);
        }

        /**
         * Error, skip and proceed all route again, so any completion re-reads the state.
         */
        @Override
        public void onError(final String message) {
            super.onError(message);
            routeNextScreen();
        }

        @Override
        public void onSkip() {
            routeNextScreen();
        }

        @Override
        public void onProceed() {
            routeNextScreen();
        }

        private boolean isReactivationBlocked(final BaseActivity activity) {
            return new PreferencesProvider(activity).createSettingsStore().isReactivationBlocked();
        }

        void routeNextScreen() {
            BaseActivity activity = getActivity();
            if (activity == null) {
                return;
            }

            // The flag that ReactivationAvailableActivity.onUserDetailsError saves is checked
            // before the activation state, so it overrides every other route.
            if (isReactivationBlocked(activity)) {
                activity.startActivity(ReactivateBlockActivity.getCallingIntent(activity));
                return;
            }

            int activationState = AppController.getActivationState();
            // Cases 0 and 3 both start SyncController; values outside 0 to 5 do nothing.
            switch (activationState) {
                case 0:
                    new SyncController(activity).start();
                    break;

                case 1:
                    // Passes a null callsign id to the inherited onCallsignActivated.
                    onCallsignActivated(null);
                    break;

                case 2:
                    AppController.openNextScreen(activity);
                    break;

                case 3:
                    new SyncController(activity).start();
                    break;

                case 4:
                    UpdateYourAppActivity.start(activity);
                    break;

                case 5:
                    prepareSdk();
                    break;
            }
        }

        private void prepareSdk() {
            // The cast holds because only InitialActivity constructs this handler.
            InitialActivity activity = (InitialActivity) getActivity();
            if (activity == null) {
                return;
            }

            activity.hideButtons();
            activity.showProgressDialog();
            // Each result fetches the activity again, because it may have been destroyed while
            // preparation ran.
            AppController.prepareSdk(new BooleanCallback() {
                @Override
                public final void onSuccess() {
                    InitialActivity activity = (InitialActivity) getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.hideProgressDialog();
                    // onRetry shows the buttons and routes again, so the freshly prepared state is
                    // read.
                    activity.mCallbackHandler.onRetry();
                }

                @Override
                public final void onError(final boolean shouldRetry) {
                    InitialActivity activity = (InitialActivity) getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.hideProgressDialog();
                    // The tag is SDK_NOT_PREPARED_DIALOG_TAG, so its retry button leads to
                    // onRetry, and the buttons stay hidden until then.
                    CallsignDialog.showSimpleDialog(
                            activity.getSupportFragmentManager(),
                            SDK_NOT_PREPARED_DIALOG_TAG,
                            activity.getString(R.string.prepare_sdk_error_title),
                            activity.getString(R.string.prepare_sdk_error_text),
                            activity.getString(R.string.retry_button_text),
                            false);
                }
            });

        }

        /**
         * Called from the retry dialog's positive press and after a successful preparation.
         */
        void onRetry() {
            InitialActivity activity = (InitialActivity) getActivity();
            if (activity == null) {
                return;
            }
            activity.showButtons();
            routeNextScreen();
        }
    }

    private CallbackHandler createCallbackHandler() {
        Class<MainActivity> activityClz = MainActivity.class;
        Intent movingIntent = new Intent(this, activityClz);

        // The launch extras are passed on with an intent for MainActivity; they are null when
        // there is no intent.
        Bundle data = getIntent() != null ? getIntent().getExtras() : null;
        return new CallbackHandler(this, data, movingIntent);
    }

    private void hideButtons() {
        // INVISIBLE keeps the buttons' layout space, so the screen does not shift while they are
        // hidden.
        mLoginButton.setVisibility(View.INVISIBLE);
        mRegisterButton.setVisibility(View.INVISIBLE);
    }

    private void showButtons() {
        mLoginButton.setVisibility(View.VISIBLE);
        mRegisterButton.setVisibility(View.VISIBLE);
    }
}
