/*
 * Base screen for editing one profile field; subclasses supply the layout, validity, save and
 * delete logic. onCreate runs setup, then restoreSavedState when recreating, then setContentView,
 * which adds the up button, the title and, if canDelete allows, the delete button. Save and delete
 * both go through verifyPin, which records the pending action in mCurrentAction.
 * AppController.handleActivityResult later calls PinVerificationListener, whose onRetry runs the
 * update or onDelete; the save item is enabled from hasValidData each time the menu is prepared.
 */
package com.lannono.android.callsign.ui.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import app.ids.AppController;
import app.callbacks.CompletionCallback;
import app.callbacks.HookCallback;
import app.callbacks.ProfileCallback;

import com.lannono.android.callsign.ui.activity.CallsignActivity;
import com.lannono.app.R;
import com.lannono.core.helper.analytics.Screen;
import com.lannono.core.ui.fragment.dialog.CallsignDialog;
import com.lannono.sdk.model.profile.UserProfile;

public abstract class EditProfileActivity extends CallsignActivity {
    private static final String TAG = EditProfileActivity.class.getCanonicalName();
    private static final String DELETE_DIALOG_TAG = "DELETE_DIALOG_TAG";
    private static final String KEY_CURRENT_ACTION = "CURRENT_ACTION";

    /**
     * Pending PIN action: 0 add, 1 edit, 2 delete, -1 none. It is kept across recreation through
     * onSaveInstanceState.
     */
    private int mCurrentAction = -1;
    /**
     * Null until the options menu is created, so canSave returns false before then.
     */
    private MenuItem mSaveMenuItem;

    private void showDeleteConfirmation(View target) {
        // The lowercased screen title serves as the field name in both dialog texts.
        String fieldName = getString(getTitleId()).toLowerCase();
        CallsignDialog.showDialog(getSupportFragmentManager(),
                DELETE_DIALOG_TAG,
                getString(R.string.profile_delete_confirmation_title, fieldName),
                getString(R.string.profile_delete_confirmation_description, fieldName),
                getString(R.string.profile_delete_confirmation_no),
                getString(R.string.profile_delete_confirmation_yes));
    }

    private void showDeleteButton(TextView deleteButton) {
        deleteButton.setVisibility(View.VISIBLE);
        deleteButton.setEnabled(true);
        deleteButton.setOnClickListener(v -> showDeleteConfirmation(v));
    }

    protected boolean canSave() {
        // Follows the menu item's enabled state, which onPrepareOptionsMenu sets from
        // hasValidData.
        return mSaveMenuItem != null && mSaveMenuItem.isEnabled();
    }

    protected abstract boolean canDelete();

    protected abstract ProfileCallback createUpdateCallback();

    protected abstract int getContentLayoutId();

    protected abstract String getInitialValue();

    /**
     * Defaults to edit; subclasses override it to report add.
     */
    protected int getProfileAction() {
        return 1;
    }

    /**
     * The action code picks the verb string, which is combined with the shown value; for example,
     * action 2 gives the delete verb.
     */
    protected String getPinDescription(String value, int action) {
        return getString(R.string.profile_pin_description,
                getString(getActionStringRes(action)),
                value);
    }

    protected abstract String getSavePinDescription();

    @Override
    public Screen getScreen() {
        return Screen.PROFILE_EDIT_FIELD;
    }

    protected abstract int getTitleId();

    protected abstract boolean hasValidData();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that AppController recognises go to the two listeners; anything else falls
        // through to the superclass.
        if (!AppController.handleActivityResult(requestCode, resultCode, data,
                new DialogActionListener(),
                new PinVerificationListener())) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns before setup, so subclasses never run setup in an activity that was not started
        // properly.
        if (isNotStartedProperly()) {
            finishStartingActivity();
            return;
        }
        setup();
        // Restored after setup so saved values win over values from the intent.
        if (savedInstanceState != null) {
            restoreSavedState(savedInstanceState);
        }
        setContentView(getContentLayoutId());
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu); // this adds items to the action bar if it is present.
        // Takes the first item of menu_save as the save action.
        mSaveMenuItem = menu.getItem(0);
        setMenuItemEnabled(mSaveMenuItem, hasValidData());
        return super.onCreateOptionsMenu(menu);
    }

    protected void onDelete() {
        if (!canDelete()) {
            // Subclasses call this first, so a delete that is not allowed stops here.
            throw new AssertionError("Requested to perform delete which is not allowed");
        }
    }

    @Override
    public boolean onDialogPositiveButton(String dialogTag) {
        // Checks whether the delete dialog is visible rather than the tag passed in. When it is,
        // confirming asks for a PIN for action 2, described with the field's initial value.
        if (isFragmentVisible(DELETE_DIALOG_TAG)) {
            verifyPin(2, getPinDescription(getInitialValue(), 2));
            return true;
        }
        return super.onDialogPositiveButton(dialogTag);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            // Keeps the selected item so canSave reads its current enabled state.
            mSaveMenuItem = item;
            if (canSave()) {
                onSave();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs again after invalidateOptionsMenu, so the item follows the latest input.
        setMenuItemEnabled(mSaveMenuItem, hasValidData());
        return super.onPrepareOptionsMenu(menu);
    }

    protected abstract void onSave();

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(KEY_CURRENT_ACTION, mCurrentAction);
        super.onSaveInstanceState(outState);
    }

    protected void restoreSavedState(Bundle savedInstanceState) {
        mCurrentAction = savedInstanceState.getInt(KEY_CURRENT_ACTION, -1);
    }

    protected void save() {
        // Passes the subclass's action code and description to the PIN prompt; the actual update
        // waits for onRetry.
        verifyPin(getProfileAction(), getSavePinDescription());
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        addUpButton(R.drawable.cs_ic_clear_white_24dp);
        setTitle(getTitleId());
        if (canDelete()) {
            showDeleteButton(findViewById(R.id.delete_field));
        }
    }

    protected void setup() {
    }

    protected void verifyPin(int action, String description) {
        // Stored before the prompt opens so onRetry knows which action to run.
        mCurrentAction = action;
        AppController.showPinVerification(this, description);
    }

    protected abstract UserProfile getUpdatedUserProfile();

    protected abstract String getValidationType();

    private int getActionStringRes(int action) {
        switch (action) {
            case 0:
                return R.string.profile_action_add;
            case -1:
                // -1 has no verb and yields resource id 0; any unlisted value is treated as edit.
                return 0;
            case 2:
                return R.string.profile_action_delete;
            case 1:
            default:
                return R.string.profile_action_edit;
        }
    }

    private class DialogActionListener implements CompletionCallback {
        @Override
        public void onCancel() {
        }

        @Override
        public void onError(String message) {
            EditProfileActivity.this.showError(message);
        }

        @Override
        public void onProceed() {
        }

        @Override
        public void onSkip() {
            // Finishes with code 51798, the same code a subclass save may return.
            setResult(51798);
            EditProfileActivity.this.finish();
        }
    }

    private class PinVerificationListener implements HookCallback {
        @Override
        public void onCancel() {
        }

        @Override
        public void onError(String errorMessage) {
            EditProfileActivity.this.showError(errorMessage);
        }

        // Carries out the action that was waiting for the PIN check
        @Override
        public void onRetry() {
            // Actions 0 and 1 push the subclass's updated profile with its validation type and
            // callback; 2 runs onDelete; other values, including -1, do nothing.
            switch (mCurrentAction) {
                case 0:
                case 1:
                    AppController.updateProfile(getUpdatedUserProfile(), getValidationType(), createUpdateCallback());
                    break;
                case 2:
                    onDelete();
                    break;
            }
        }
    }

    protected class ProfileUpdateCallback implements ProfileCallback {
        @Override
        public void onFailure(int code, String reason) {
            switch (code) {
                case 6:
                    // Code 6 acts only when the session is no longer valid: a generic error is
                    // shown and the screen closes. Otherwise this branch does nothing.
                    if (!AppController.isSessionValid(EditProfileActivity.this)) {
                        showError(R.string.cs_error_something_went_wrong);
                        finish();
                    }
                    break;
                default:
                    // Every other code clears the progress dialog and the keyboard before showing
                    // the mapped message.
                    hideProgressDialog();
                    hideSoftKeyboard();
                    showError(resolveErrorMessage(code, reason));
            }
        }

        @Override
        public void onSuccess(UserProfile profile) {
            hideProgressDialog();
            setResult(RESULT_OK);
            EditProfileActivity.this.finish();
        }

        /**
         * Maps failure codes to text: 1 gives not valid, 3 gives wrong format, and unknown codes
         * give a generic error.
         */
        private String resolveErrorMessage(int code, String reason) {
            switch (code) {
                case 1:
                    return getString(R.string.cs_field_not_valid);
                case 2:
                    // Code 2 shows the server's reason when one is given, and otherwise a generic
                    // message.
                    return reason == null
                            ? getString(R.string.cs_error_something_went_wrong)
                            : reason;
                case 3:
                    return getString(R.string.profile_field_wrong_format);
                default:
                    return getString(R.string.cs_error_something_went_wrong);
            }
        }
    }
}
