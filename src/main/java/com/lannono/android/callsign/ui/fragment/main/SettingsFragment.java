/*
 * Runs the settings screen. onStart binds a SettingsView to settingsListener, whose handlers open
 * a support email, the freeze screen and the change-PIN flow, or show confirmation dialogs for
 * sign-out, forgotten PIN and account deletion. Most actions first check that the fragment is
 * added and, where the network is needed, online, showing an error otherwise. Account deletion
 * goes through AppController's hook: onActivityResult passes DeleteAccountCallback, whose retry
 * runs deleteAccount with a progress indicator and, on success, starts a SyncController.
 */
package com.lannono.android.callsign.ui.fragment.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.callbacks.BooleanCallback;
import app.callbacks.HookCallback;
import app.ids.AppController;

import com.lannono.android.callsign.di.SupportEmailBuilder;
import com.lannono.android.callsign.di.SyncController;
import com.lannono.android.callsign.profile.fragment.BaseProfileFragment;
import com.lannono.android.callsign.ui.activity.settings.FreezeSwitchActivity;
import com.lannono.android.callsign.ui.view.SettingsView;
import com.lannono.app.R;
import com.lannono.core.helper.NetworkHelper;
import com.lannono.core.helper.analytics.Screen;
import com.lannono.core.ui.fragment.dialog.CallsignDialog;
import com.lannono.core.ui.fragment.dialog.ProgressIndicator;
import com.lannono.sdk.model.profile.UserProfile;

public final class SettingsFragment extends BaseProfileFragment {

    /**
     * One listener instance is shared by each SettingsView that onStart creates.
     */
    private final SettingsView.SettingsListener settingsListener = new SettingsView.SettingsListener() {
        @Override
        public void onSupportClicked() {
            final UserProfile profile = AppController.getUserProfile();
            final Context context = getContext();

            // The support email needs the stored profile, a context and an added fragment. If any
            // is missing, a generic error appears instead of the chooser.
            if (isAdded() && context != null && profile != null) {
                final SupportEmailBuilder intentBuilder =
                        new SupportEmailBuilder(SupportEmailBuilder.IntentFactory.create(), profile);
                final Intent sendEmailIntent = intentBuilder.createSupportIntent(context);
                context.startActivity(Intent.createChooser(sendEmailIntent,
                        context.getResources().getString(R.string.connect_feedback_send_email)));
            } else {
                showError(R.string.cs_error_something_went_wrong);
            }
        }

        @Override
        public void onFreezeTransactionsClicked() {
            if (isAdded()) {
                final Intent intent = new Intent(getActivity(), FreezeSwitchActivity.class);
                startActivity(intent);
            }
        }

        @Override
        public void onSignOutClicked() {
            if (isAdded()) {
                AppController.trackScreen(Screen.SETTINGS_SIGN_OUT_CALLSIGN);
                CallsignDialog.showDialog(getFragmentManager(), "SIGN_OUT_DIALOG_TAG",
                        getString(R.string.sign_out_text),
                        getString(R.string.sign_out_text_info),
                        getString(R.string.cs_btn_cancel).toUpperCase(),
                        getString(R.string.cs_btn_confirm).toUpperCase());
            }
        }

        @Override
        public void onForgottenPinClicked() {
            if (isOnline()) {
                CallsignDialog.showDialog(getFragmentManager(), "RESET_PIN_DIALOG_TAG",
                        getString(R.string.cs_dialog_forgot_pin_title),
                        getString(R.string.cs_dialog_forgot_pin_body),
                        getString(R.string.cs_btn_cancel).toUpperCase(),
                        getString(R.string.cs_btn_confirm).toUpperCase());
            } else {
                showError(R.string.cs_error_no_internet);
            }
        }

        @Override
        public void onDeleteClicked() {
            if (isOnline()) {
                confirmDeleteAccount();
            } else {
                showError(R.string.cs_error_no_internet);
            }
        }

        @Override
        public void onChangePinClicked() {
            // When the fragment is detached or has no activity nothing is shown. Only the offline
            // case shows an error.
            FragmentActivity activity = getActivity();

            if (isAdded() && activity != null) {
                if (isOnline()) {
                    AppController.changePin(activity);
                } else {
                    showError(R.string.cs_error_no_internet);
                }
            }
        }
    };

    /**
     * This returns false whenever the fragment isn't added, so callers show the no-internet error
     * when detached as well.
     */
    private boolean isOnline() {
        return isAdded() && NetworkHelper.isOnline(getActivity());
    }

    private void confirmDeleteAccount() {
        AppController.trackScreen(Screen.SETTINGS_DELETE_CALLSIGN);

        final UserProfile profile = AppController.getUserProfile();
        // Without a stored profile the dialog text uses a fixed placeholder in place of the email.
        final String email = profile != null ? profile.getEmail() : "Unknown(not registered)";
        CallsignDialog.showDialog(getFragmentManager(), "DELETE_ACCOUNT_DIALOG_TAG",
                getString(R.string.delete_account_text),
                getString(R.string.delete_account_text_info, email),
                getString(R.string.cs_btn_cancel).toUpperCase(),
                getString(R.string.cs_btn_confirm).toUpperCase());
    }

    private void deleteAccount() {
        // The indicator is shown under this fragment's tag, and each callback path hides it with
        // the same tag.
        ProgressIndicator.Factory.getInstance().show(getProgressDialogTag());

        AppController.deleteAccount(new BooleanCallback() {
            @Override
            public void onError(final boolean networkError) {
                ProgressIndicator.Factory.getInstance().hide(getProgressDialogTag());
                // A network failure maps to the no-internet message and any other failure to the
                // not-deleted message.
                showError(networkError ? R.string.cs_error_no_internet : R.string.callsign_not_deleted);
            }

            @Override
            public void onSuccess() {
                ProgressIndicator.Factory.getInstance().hide(getProgressDialogTag());

                FragmentActivity activity = getActivity();
                // The activity is read when the call returns. If the fragment has been detached by
                // then, the sync is skipped but the finished message still shows.
                if (activity != null) {
                    SyncController syncController = new SyncController(activity);
                    syncController.start();
                }
                showMessage(R.string.delete_account_finished);
            }
        });
    }

    public void signOutAndNavigate() {
        // The activity is captured before clearSession, so the later callback uses the activity
        // from the time of the call.
        FragmentActivity activity = getActivity();
        AppController.clearSession(() -> {
            SyncController syncController = new SyncController(activity);
            syncController.start();
        });
    }

    public void signOut() {
        if (isOnline()) {
            AppController.signOut(getActivity());
        } else {
            showError(R.string.cs_error_no_internet);
        }
    }

    public void registerListener() {
        AppController.registerFragment(this);
    }

    @Override
    public Screen getScreen() {
        return Screen.SETTINGS;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Results the hook claims go to DeleteAccountCallback, whose retry re-runs deleteAccount.
        // All other results go to the base class.
        if (!AppController.handleHookResult(requestCode, resultCode, data, new DeleteAccountCallback())) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.settings, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new SettingsView is created and bound on every start.
        if (isAdded()) {
            final SettingsView settingsView = new SettingsView(this, settingsListener);
            settingsView.bindClickListeners();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.connect_header_settings);
    }

    @Override
    protected String getProgressDialogTag() {
        return "SETTINGS_PROGRESS_TAG";
    }

    private class DeleteAccountCallback implements HookCallback {
        @Override
        public void onRetry() {
            deleteAccount();
        }

        @Override
        public void onError(final String message) {
            showError(message);
        }

        @Override
        public void onCancel() {
            // no op
        }
    }
}
