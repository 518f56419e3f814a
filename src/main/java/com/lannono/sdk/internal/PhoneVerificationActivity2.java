/*
 * Pin-pad screen for verifying a phone number. It is driven by a DialogPresenter built from the
 * verification field id and phone number carried in the launching intent. createPresenter builds
 * that presenter and keeps it as dialogHandler. Dialog confirm and cancel events go to the
 * presenter when it claims the dialog name, and to the base activity otherwise. The presenter
 * calls back through DialogHost to show verification fragments and dialogs and to end loading.
 */
package com.lannono.sdk.internal;

import android.content.Context;
import android.content.Intent;

import com.lannono.core.helper.analytics.Screen;
import com.lannono.core.ui.fragment.dialog.CallsignDialog;
import com.lannono.core.util.CreatorUtil;
import com.lannono.core.util.type.BundleExtras;

public final class PhoneVerificationActivity2 extends PinPadBaseActivity implements DialogPresenter.DialogHost {
    private static final String TAG = PhoneVerificationActivity2.class.getCanonicalName();
    private DialogPresenter dialogHandler;

    @Override
    protected final BaseCallbackPresenter createPresenter() {
        // Returns null when there is no intent or when the presenter reports itself invalid. In
        // the invalid case dialogHandler stays set even though it is not returned.
        ValidationPreferences fieldVerificationPreferences = CreatorUtil.getFieldVerificationPreferences();
        Intent intent = getIntent();
        if (intent != null) {
            String stringExtra = intent.getStringExtra(BundleExtras.VERIFICATION_FIELD_ID);
            String stringExtra2 = intent.getStringExtra(BundleExtras.PHONE);
            this.dialogHandler = new DialogPresenter(this, fieldVerificationPreferences, stringExtra, stringExtra2);
            if (this.dialogHandler.isValid()) {
                return this.dialogHandler;
            }
        }
        return null;
    }

    @Override
    public final boolean onDialogPositiveButton(String dialogName) {
        // Only dialogs the presenter recognizes are confirmed here; any other name falls through
        // to the base activity's handling.
        if (this.dialogHandler.handlesDialog(dialogName)) {
            this.dialogHandler.onDialogConfirmed(dialogName);
            return true;
        }
        return super.onDialogPositiveButton(dialogName);
    }

    @Override
    public final boolean onDialogCancelled(String dialogName) {
        // Cancelling a presenter-owned dialog returns true, marking it handled without notifying
        // the presenter.
        if (this.dialogHandler.handlesDialog(dialogName)) {
            return true;
        }
        return super.onDialogCancelled(dialogName);
    }

    @Override
    public final void showVerification(String resource, String body) {
        showFragment(VerificationFragment.newInstance(resource, body, false));
    }

    @Override
    public final void onLoadingFinished() {
        hideProgressDialog();
    }

    @Override
    public final void onBackPressed() {
        // Back goes to the presenter whenever one was built, so the default back behavior runs
        // only when there was no intent.
        if (this.dialogHandler != null) {
            this.dialogHandler.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void showDialog(int title, int message, int positiveButton, int negativeButton, String dialogName) {
        CallsignDialog.showDialog(getSupportFragmentManager(), dialogName, getString(title), getString(message), getString(positiveButton), getString(negativeButton));
    }

    @Override
    public final Screen getScreen() {
        return Screen.EDIT_PROFILE_PHONE_VERIFICATION;
    }

    public static Intent createIntent(Context context, String id, String phone) {
        Intent intent = new Intent(context, PhoneVerificationActivity2.class);
        intent.putExtra(BundleExtras.VERIFICATION_FIELD_ID, id);
        intent.putExtra(BundleExtras.PHONE, phone);
        // Together these flags reuse an existing instance and clear the activities above it,
        // instead of stacking a duplicate screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }
}
