package com.lannono.sdk.internal;

import android.content.Intent;
import android.text.TextUtils;

import app.ids.StringRes2;

import com.lannono.core.network.model.Field;
import com.lannono.core.util.CreatorUtil;
import com.lannono.core.util.type.BundleExtras;

import java.util.ArrayList;
import java.util.List;

public final class DialogPresenter extends BaseCallbackPresenter implements DeviceRegistrationHandler.RegistrationView {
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

    public final void showCancelDialog() {
        showCancelConfirmation();
    }

    @Override
    public final void onDialogUpwardCallback(String dialogTag) {
        String message;
        int index = -1;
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
    public final boolean shouldHandleDialogTag(String dialogTag) {
        if (DIALOG_TAG_ERROR.equals(dialogTag) || DIALOG_TAG_CANCEL.equals(dialogTag)) {
            return true;
        }
        return super.shouldHandleDialogTag(dialogTag);
    }

    @Override
    public final void onPickedInforFromAppDevice(List<Field> fields) {
        Intent intent = CreatorUtil.createIntent();
        intent.putParcelableArrayListExtra(BundleExtras.FIELDS, new ArrayList<>(fields));
        this.dialogHost.onPickedInforFromAppDevice(intent);
        this.preferences.reset();
    }

    private void resetDeviceSessionId() {
        this.dialogHost.onReset();
        this.preferences.reset();
    }

    private void handleCancelDialog() {
        if (TextUtils.isEmpty(this.value)) {
            return;
        }
        forwardToFragment(new FieldInfo(this.value));
    }

    private void forwardToFragment(FieldInfo fieldInfo) {
        AbstractSdkFragment reference = this.dialogHost.onContinueBackgroundTaskCompleted();
        if (reference != null && reference.isAdded()) {
            SecurePinPresenter presenter = reference.getPresenter();
            if (presenter instanceof DeviceRegistrationHandler) {
                SecurePinPresenter.isAppUsingCallsignSdk();
                ((DeviceRegistrationHandler) presenter).onFieldInfo(fieldInfo);
            }
        }
    }

    public final boolean isValueAvailable() {
        if ((TextUtils.isEmpty(this.value) ? 'H' : '!') != '!') {
            this.value = this.preferences.getValue();
            this.label = this.preferences.getLabel();
        }
        return !TextUtils.isEmpty(this.value);
    }

    @Override
    public final void storeValue() {
        if (!TextUtils.isEmpty(this.value)) {
            this.preferences.save(this.value, this.label);
            this.dialogHost.store(this.value, this.label);
        }
    }

    @Override
    public final void showError(int messageResId) {
        this.dialogHost.showErrorDialog(StringRes2.error_title, messageResId, DIALOG_TAG_ERROR);
    }

    @Override
    public final void showInfoMessage() {
        super.showMessage(StringRes2.info_title, StringRes2.info_message);
    }

    @Override
    public final void showCancelConfirmation() {
        this.dialogHost.showDialog(StringRes2.cancel_title, StringRes2.cancel_message, StringRes2.cancel_confirm, StringRes2.cancel_dismiss, DIALOG_TAG_CANCEL);
    }

    @Override
    public final void resetState() {
        this.preferences.reset();
        this.dialogHost.onReset();
    }

    public interface DialogHost extends BaseCallbackPresenter.Callback {
        void store(String value, String label);

        void showDialog(int titleRes, int messageRes, int positiveRes, int negativeRes, String tag);
    }
}
