/*
 * Drives a verification dialog through a DialogHost, turning registration callbacks and dialog
 * confirmations into host calls and preference updates. Back presses and errors raise dialogs
 * tagged with the two tag constants, and onDialogConfirmed routes each confirmation by its tag.
 * Confirming the error dialog cancels and clears preferences, while confirming the cancel dialog
 * passes the value on to the current fragment's registration presenter. ValidationPreferences
 * keeps the value and label: isValid reloads them when empty, showDone saves them, and finishing
 * or cancelling resets them.
 */
package com.lannono.sdk.internal;

import android.content.Intent;
import android.text.TextUtils;

import app.ids.StringRes2;

import com.lannono.core.network.model.Field;
import com.lannono.core.util.type.BundleExtras;

import java.util.ArrayList;
import java.util.List;

public final class DialogPresenter extends BaseCallbackPresenter implements DeviceRegistrationHandler.RegistrationView {
    /**
     * The host routes a confirmation here only because handlesDialog claims these tags, so
     * changing a tag string must keep both methods in step.
     */
    private static final String DIALOG_TAG_ERROR = "VERIFICATION_ERROR_DIALOG_TAG";
    private static final String DIALOG_TAG_CANCEL = "VERIFICATION_CANCEL_DIALOG_TAG";
    private final DialogHost dialogHost;
    private String value;
    private String label;
    private final ValidationPreferences preferences;
    private static String defaultValue = "";

    public DialogPresenter(DialogHost dialogHost, ValidationPreferences registrationPreferences, String validationValue, String validationComponent) {
        super(dialogHost);
        this.dialogHost = dialogHost;
        this.preferences = registrationPreferences;
        this.value = validationValue;
        this.label = validationComponent;
    }

    @Override
    public final void start() {
        this.dialogHost.showVerification(this.value, this.label);
    }

    public final void onBackPressed() {
        showCancelConfirmation();
    }

    @Override
    public final void onDialogConfirmed(String dialogTag) {
        String message;
        int index = -1;
        // The hash code only narrows the candidate and equals then confirms it, so a different tag
        // with a colliding hash keeps index at -1 and reaches the default branch.
        switch (dialogTag.hashCode()) {
            case -983402402:
                if (dialogTag.equals(DIALOG_TAG_ERROR)) {
                    index = 0;
                }
                break;
            case 638368196:
                if (dialogTag.equals(DIALOG_TAG_CANCEL)) {
                    index = 1;
                }
                break;
        }
        switch (index) {
            case 0:
                resetDeviceSessionId();
                return;
            case 1:
                handleCancelDialog();
                return;
            default:
                message = "Received signal to handle dialog of unknown type. Tag = ".concat(String.valueOf(dialogTag));
                return;
        }
    }

    @Override
    public final boolean handlesDialog(String dialogTag) {
        if (DIALOG_TAG_ERROR.equals(dialogTag) || DIALOG_TAG_CANCEL.equals(dialogTag)) {
            return true;
        }
        return super.handlesDialog(dialogTag);
    }

    @Override
    public final void showFields(List<Field> fields) {
        Intent intent = new Intent();
        // The fields go into a new ArrayList for the parcelable extra, and preferences are reset
        // only after the host has finished with the result.
        intent.putParcelableArrayListExtra(BundleExtras.FIELDS, new ArrayList<>(fields));
        this.dialogHost.finishWithResult(intent);
        this.preferences.reset();
    }

    private void resetDeviceSessionId() {
        this.dialogHost.onCancel();
        this.preferences.reset();
    }

    private void handleCancelDialog() {
        // With no value there is nothing to forward, so confirming cancel does nothing more.
        if (TextUtils.isEmpty(this.value)) {
            return;
        }
        forwardToFragment(new FieldInfo(this.value));
    }

    private void forwardToFragment(FieldInfo fieldInfo) {
        AbstractSdkFragment reference = this.dialogHost.getCurrentFragment();
        // Forwarding needs a fragment that is still added and a presenter that is a
        // DeviceRegistrationHandler; otherwise the FieldInfo is dropped.
        if (reference != null && reference.isAdded()) {
            SecurePinPresenter presenter = reference.getPresenter();
            if (presenter instanceof DeviceRegistrationHandler) {
                SecurePinPresenter.isAppUsingCallsignSdk();
                ((DeviceRegistrationHandler) presenter).onFieldInfo(fieldInfo);
            }
        }
    }

    public final boolean isValid() {
        // Only an empty value triggers a reload of both value and label from preferences, and the
        // result is true only if the value is non-empty afterwards.
        if ((TextUtils.isEmpty(this.value) ? 'H' : '!') != '!') {
            this.value = this.preferences.getFieldId();
            this.label = this.preferences.getFieldValue();
        }
        return !TextUtils.isEmpty(this.value);
    }

    @Override
    public final void showDone() {
        // Nothing is saved and loading is not marked finished while value is empty.
        if (!TextUtils.isEmpty(this.value)) {
            this.preferences.setVerification(this.value, this.label);
            this.dialogHost.onLoadingFinished();
        }
    }

    @Override
    public final void showError(int messageResId) {
        this.dialogHost.showErrorDialog(StringRes2.error_title, messageResId, DIALOG_TAG_ERROR);
    }

    @Override
    public final void showCertHostName() {
        super.showMessage(StringRes2.info_title, StringRes2.info_message);
    }

    public final void showCancelConfirmation() {
        this.dialogHost.showDialog(StringRes2.cancel_title, StringRes2.cancel_message, StringRes2.cancel_confirm, StringRes2.cancel_dismiss, DIALOG_TAG_CANCEL);
    }

    public final void resetState() {
        this.preferences.reset();
        // This has the same effect as confirming the error dialog, but preferences are cleared
        // before the host is cancelled.
        this.dialogHost.onCancel();
    }

    public interface DialogHost extends BaseCallbackPresenter.Host {
        void showVerification(String resource, String body);

        void onLoadingFinished();

        void showDialog(int titleRes, int messageRes, int positiveRes, int negativeRes, String tag);
    }
}
