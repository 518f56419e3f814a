package com.lannono.android.callsign.ui.activity.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.view.inputmethod.EditorInfo;

import app.callbacks.ProfileCallback;
import app.ids.AppController;

import com.lannono.android.callsign.form.watcher.EmailFieldWatcher;
import com.lannono.android.callsign.form.watcher.FieldTextWatcher;
import com.lannono.app.R;
import com.lannono.core.util.Log;
import com.lannono.sdk.model.profile.Email;
import com.lannono.sdk.model.profile.UserProfile;

import java.util.List;

/**
 * Adds an email address to the profile, or changes or deletes one, after the PIN is confirmed.
 */
public final class EditEmailActivity extends EditProfileActivity implements FieldTextWatcher.DataChangeListener {
    private static final String TAG = EditEmailActivity.class.getCanonicalName();
    private static final String ARG_IS_EDITING = "editing";
    private static final String ARG_USER_PROFILE = "user_profile";
    private static final String ARG_EMAIL = "email";
    private static final String ARG_INITIAL_EMAIL = "initial_email";

    private UserProfile mUserProfile;
    private Email mEmail;
    private Email mInitialEmail;
    private boolean mIsEditing;
    private EmailFieldWatcher mEmailWatcher;

    public static Intent createAddEmailIntent(Context context) {
        return new Intent(context, EditEmailActivity.class);
    }

    public static Intent createEditEmailIntent(Context context, Email email) {
        Intent intent = new Intent(context, EditEmailActivity.class);
        intent.putExtra(ARG_IS_EDITING, true);
        intent.putExtra(ARG_EMAIL, email);
        return intent;
    }

    @Override
    public void setup() {
        mUserProfile = AppController.getUserProfile();
        if (mUserProfile == null) {
            Log.e(TAG, "Trying to start EditEmailActivity with a null User Profile");
            finish();
            return;
        }
        Bundle extras = getIntent().getExtras();
        Email email = null;
        if (extras != null) {
            mIsEditing = extras.getBoolean(ARG_IS_EDITING);
            email = extras.getParcelable(ARG_EMAIL);
        }
        if (email == null) {
            mIsEditing = false;
            email = new Email("");
        }
        mInitialEmail = email;
        mEmail = new Email(email);
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        AppCompatEditText emailView = (AppCompatEditText) findViewById(R.id.email_edit);
        emailView.setText(mEmail.getAddress());
        emailView.setSelection(emailView.getText().length());
        mEmailWatcher = mIsEditing
                ? new EmailFieldWatcher(this, mInitialEmail, mEmail)
                : new EmailFieldWatcher(this, mEmail);
        emailView.addTextChangedListener(mEmailWatcher);
        emailView.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE && canSave()) {
                onSave();
                return true;
            }
            return false;
        });
        showSoftKeyboard(emailView);
    }

    @Override
    protected boolean canDelete() {
        return mIsEditing && mUserProfile.getEmails().size() > 1;
    }

    @Override
    protected ProfileCallback createUpdateCallback() {
        return new EmailUpdateCallback();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.edit_field_email;
    }

    @Override
    protected String getInitialValue() {
        return mInitialEmail.getAddress();
    }

    @Override
    protected int getProfileAction() {
        return mIsEditing ? 1 : 0;
    }

    @Override
    protected String getSavePinDescription() {
        return getPinDescription(mEmail.getAddress(), getProfileAction());
    }

    @Override
    protected int getTitleId() {
        return R.string.profile_field_email;
    }

    @Override
    protected UserProfile getUpdatedUserProfile() {
        return mUserProfile;
    }

    @Override
    protected String getValidationType() {
        return "NO_VALIDATION";
    }

    @Override
    protected boolean hasValidData() {
        return mEmailWatcher != null && mEmailWatcher.isValid() && !mEmailWatcher.isUnchanged();
    }

    @Override
    public void onDataChanged() {
        invalidateOptionsMenu();
    }

    @Override
    protected void onSave() {
        hideSoftKeyboard();
        List<Email> emails = mUserProfile.getEmails();
        int index = mIsEditing ? indexOf(emails, mInitialEmail) : -1;
        Email updated = new Email(mEmail.getAddress());
        if (index >= 0) {
            emails.set(index, updated);
        } else {
            emails.add(updated);
        }
        save();
    }

    @Override
    protected void onDelete() {
        super.onDelete();
        showProgressDialog();
        int index = indexOf(mUserProfile.getEmails(), mInitialEmail);
        if (index >= 0) {
            mUserProfile.getEmails().remove(index);
        }
        AppController.updateProfile(mUserProfile, getValidationType(), new EmailUpdateCallback());
    }

    private static int indexOf(List<Email> emails, Email email) {
        for (int i = 0; i < emails.size(); i++) {
            if (emails.get(i).getAddress().equalsIgnoreCase(email.getAddress())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(ARG_IS_EDITING, mIsEditing);
        outState.putParcelable(ARG_USER_PROFILE, mUserProfile);
        outState.putParcelable(ARG_EMAIL, mEmail);
        outState.putParcelable(ARG_INITIAL_EMAIL, mInitialEmail);
    }

    @Override
    protected void restoreSavedState(Bundle savedInstanceState) {
        super.restoreSavedState(savedInstanceState);
        mIsEditing = savedInstanceState.getBoolean(ARG_IS_EDITING);
        mUserProfile = savedInstanceState.getParcelable(ARG_USER_PROFILE);
        mEmail = savedInstanceState.getParcelable(ARG_EMAIL);
        mInitialEmail = savedInstanceState.getParcelable(ARG_INITIAL_EMAIL);
    }

    private class EmailUpdateCallback extends ProfileUpdateCallback {
        @Override
        public void onFailure(int code, String reason) {
            // the profile is back to the stored one, without the unsaved change
            mUserProfile = AppController.getUserProfile();
            super.onFailure(code, reason);
        }
    }
}
