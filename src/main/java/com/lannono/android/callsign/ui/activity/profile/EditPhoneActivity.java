/*
 * Lets the user add a phone number to the stored user profile or edit an existing one, then sends
 * the save through a verification-method dialog and the base class's PIN check. Setup copies the
 * incoming number into mInitialPhoneNumber. The views are built once the layout is set, and
 * country codes are fetched before the spinner can set the number's region. The field's watcher
 * decides validity, which enables the save action. onSave changes mUserProfile in place, so the
 * cancel and failure paths reload the profile from AppController; delete removes the initial
 * number and pushes the profile with "NO_VALIDATION".
 */
package com.lannono.android.callsign.ui.activity.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatEditText;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import app.ids.AppController;
import app.callbacks.CountryListCallback;
import app.callbacks.ProfileCallback;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import com.lannono.android.callsign.form.watcher.FieldTextWatcher;
import com.lannono.android.callsign.form.watcher.PhoneFieldWatcher;
import com.lannono.android.callsign.adapter.CountryCodeAdapter;
import com.lannono.app.R;
import com.lannono.core.ui.fragment.dialog.PhoneVerificationMethodFragment;
import com.lannono.core.util.Log;
import com.lannono.sdk.model.CountryCode;
import com.lannono.sdk.model.profile.PhoneNumber;
import com.lannono.sdk.model.profile.UserProfile;

import java.util.List;

public final class EditPhoneActivity extends EditProfileActivity
        implements PhoneVerificationMethodFragment.SelectVerificationTypeDialogListener,
        FieldTextWatcher.DataChangeListener {
    public static final String TAG = EditProfileActivity.class.getCanonicalName();
    /**
     * Result code returned when the country list cannot be fetched; the screen then closes at
     * once.
     */
    private static final int RESULT_NO_COUNTRY_CODES = 10;
    private static final String ARG_IS_EDITING = "editing";
    private static final String ARG_USER_PROFILE = "user_profile";
    /**
     * Serves both as the intent extra for the number being edited and as the saved-state key, so
     * either source fills mPhoneNumber.
     */
    private static final String ARG_PHONE_NUMBER = "phone_number";
    private static final String ARG_INITIAL_PHONE_NUMBER = "initial_phone_number";

    private AppCompatEditText mNumberView;
    private Spinner mCountryCodeSpinner;
    private CountryCodeAdapter mCountryFlagsAdapter;
    private PhoneFieldWatcher mPhoneValidationTextWatcher;

    private UserProfile mUserProfile;
    /**
     * mPhoneNumber is the working copy changed by the field and spinner; mInitialPhoneNumber is a
     * separate copy made in setup, used for change detection, the delete PIN text and removal.
     */
    private PhoneNumber mPhoneNumber, mInitialPhoneNumber;

    private boolean mIsEditing;
    /**
     * Stays null until the user picks a method in PhoneVerificationMethodFragment; the base class
     * sends it with the profile update.
     */
    private String mValidationType;

    /**
     * Carries no extras, so setup falls back to an empty number in add mode.
     */
    public static Intent createAddPhoneIntent(Context context) {
        return new Intent(context, EditPhoneActivity.class);
    }

    /**
     * Marks the screen as editing, but if initialPhoneNumber is null, setup still switches back to
     * add mode.
     */
    public static Intent createEditPhoneIntent(Context context, PhoneNumber initialPhoneNumber) {
        Intent intent = new Intent(context, EditPhoneActivity.class);
        intent.putExtra(ARG_IS_EDITING, true);
        intent.putExtra(ARG_PHONE_NUMBER, initialPhoneNumber);
        return intent;
    }

    private PhoneFieldWatcher getPhoneValidationTextWatcher() {
        // Right after setup the two numbers are equal copies. They differ only when restored state
        // carries an edited working number, and then the watcher is given both so it can compare
        // against the original.
        if (mInitialPhoneNumber.equals(mPhoneNumber)) {
            return new PhoneFieldWatcher(this, mPhoneNumber);
        }
        return new PhoneFieldWatcher(this, mInitialPhoneNumber, mPhoneNumber);
    }

    private void initViews() {
        mNumberView = findViewById(R.id.phone_number_edit);
        // In add mode the field starts empty; the cursor is then placed after the last character.
        mNumberView.setText(mIsEditing ? mPhoneNumber.getNationalNumber() : "");
        mNumberView.setSelection(mNumberView.getText().length());

        // Limits typed input to the ten ASCII digits, so spaces, dashes or a plus sign cannot be
        // entered.
        DigitsKeyListener dkl = DigitsKeyListener.getInstance("0123456789");
        mNumberView.setKeyListener(dkl);

        mPhoneValidationTextWatcher = getPhoneValidationTextWatcher();
        mNumberView.addTextChangedListener(mPhoneValidationTextWatcher);

        // Lets the keyboard's Done action start a save, but only while the save menu item is
        // enabled.
        mNumberView.setOnEditorActionListener((v, id, key) -> handleEditorAction(v, id, key));

        mCountryFlagsAdapter = new CountryCodeAdapter(this);

        mCountryCodeSpinner = findViewById(R.id.phone_number_country_spinner);
        mCountryCodeSpinner.setAdapter(mCountryFlagsAdapter);
    }

    private void loadCountryCodes() {
        // The progress dialog stays up until the callback completes on either path.
        showProgressDialog();
        AppController.fetchCountries(new CountryListCallback() {
            @Override
            public void onCountriesLoaded(List<CountryCode> countries) {
                // Countries must be in the adapter before onCountryCodesLoaded, which looks up
                // indexes in it.
                mCountryFlagsAdapter.replaceCountries(countries);
                onCountryCodesLoaded();
                hideProgressDialog();
            }

            @Override
            public void onError() {
                hideProgressDialog();
                // On failure the caller receives RESULT_NO_COUNTRY_CODES and the screen closes
                // without allowing edits.
                EditPhoneActivity.this.setResult(RESULT_NO_COUNTRY_CODES);
                EditPhoneActivity.this.finish();
            }
        });
    }

    /**
     * Returns true only when Done was pressed and a save started. Any other action, or Done while
     * saving is disabled, returns false so the default editor handling applies.
     */
    private boolean handleEditorAction(TextView v, int i, KeyEvent keyEvent) {
        if (i == EditorInfo.IME_ACTION_DONE) {
            if (canSave()) {
                onSave();
                return true;
            }
        }
        return false;
    }

    private void onCountryCodesLoaded() {
        mNumberView.setFocusable(true);
        mNumberView.requestFocus();

        // The listener is attached before setSelection below, so the initial choice also goes
        // through it. That writes the chosen ISO code into mPhoneNumber and re-runs validation.
        mCountryCodeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                CountryCode cc = (CountryCode) mCountryCodeSpinner.getSelectedItem();
                mPhoneNumber.setRegion(cc.getIso());
                showSoftKeyboard(mNumberView);
                // A region change alone can make the number valid or invalid, so the watcher
                // re-checks without any text change.
                mPhoneValidationTextWatcher.onInputChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // An empty stored region means a new number, so the adapter's detected country is used;
        // otherwise the number's own region is kept.
        String defaultIso = mPhoneNumber.getRegion().isEmpty()
                ? mCountryFlagsAdapter.detectCountryIso() : mPhoneNumber.getRegion();

        mCountryCodeSpinner.setSelection(mCountryFlagsAdapter.indexOfIso(defaultIso));
    }

    private void showPhoneVerification() {
        hideSoftKeyboard();
        FragmentManager fm = getSupportFragmentManager();
        // Does not show a second dialog when one with the same tag is already attached, for
        // example after recreation.
        Fragment dialog = fm.findFragmentByTag(PhoneVerificationMethodFragment.TAG);
        if (dialog == null) {
            PhoneVerificationMethodFragment.showOnLayoutChange(this,
                    mPhoneNumber.formatInternational(PhoneNumberUtil.getInstance()));
        }
    }

    @Override
    protected boolean canDelete() {
        // Deletion needs edit mode and more than one number on the profile; a lone number is never
        // deletable.
        if (mIsEditing && mUserProfile.getPhoneNumbers().size() != 1) {
            int validated = 0;
            for (PhoneNumber number : mUserProfile.getPhoneNumbers()) {
                if ("VALIDATED".equals(number.getInstanceId())) {
                    validated++;
                }
            }
            // Refuses only when exactly one number has the "VALIDATED" instance id and it is the
            // one being edited. For example, three numbers with two marked allow deletion, and so
            // does one marked number that is a different one.
            return validated != 1 || !"VALIDATED".equals(mPhoneNumber.getInstanceId());
        }
        return false;
    }

    @Override
    protected ProfileCallback createUpdateCallback() {
        // Passing true makes a successful save finish with code 51798 instead of RESULT_OK.
        return new PhoneUpdateCallback(true);
    }

    @Override
    protected String getInitialValue() {
        return mInitialPhoneNumber.formatInternational(PhoneNumberUtil.getInstance());
    }

    @Override
    protected int getProfileAction() {
        // Maps onto the base class's action codes: 1 for edit, 0 for add.
        return mIsEditing ? 1 : 0;
    }

    @Override
    protected String getSavePinDescription() {
        String number = mPhoneNumber.formatInternational(PhoneNumberUtil.getInstance());
        return getPinDescription(number, getProfileAction());
    }

    @Override
    protected UserProfile getUpdatedUserProfile() {
        // Returns the profile as onSave left it, with the new or changed number already inside.
        return mUserProfile;
    }

    @Override
    protected String getValidationType() {
        return mValidationType;
    }

    @Override
    protected boolean hasValidData() {
        // Valid text is not enough: saving also needs either a text change or a region different
        // from the initial one. For example, the same national digits with a new country selected
        // still count as a change.
        return mPhoneValidationTextWatcher != null &&
                mPhoneValidationTextWatcher.isValid() &&
                (!mPhoneValidationTextWatcher.isUnchanged() ||
                        !mPhoneNumber.getRegion().equals(mInitialPhoneNumber.getRegion()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When request 151 returns cancelled, the changes onSave made to the profile are dropped
        // by reloading it, before the base class dispatches the result.
        if (requestCode == 151 && resultCode == Activity.RESULT_CANCELED) {
            reinitializeProfile();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDataChanged() {
        // Triggers onPrepareOptionsMenu, which re-runs hasValidData to enable or disable save.
        invalidateOptionsMenu();
    }

    @Override
    protected void onDelete() {
        // The base call throws when deletion is not allowed, so it must stay first.
        super.onDelete();

        showProgressDialog();
        // Removes by the initial number, because the working copy may already hold edits.
        mUserProfile.removePhoneNumber(mInitialPhoneNumber);
        AppController.updateProfile(mUserProfile, "NO_VALIDATION", new PhoneUpdateCallback(false));
    }

    @Override
    public void onPhoneVerificationMethodCanceled(boolean canceled) {
        // Closing the method dialog discards onSave's changes to the profile.
        reinitializeProfile();
    }

    @Override
    public void onPhoneVerificationMethodSelected(String validationType) {
        mValidationType = validationType;
        // Starts the base class's PIN check with the save description; the profile update runs
        // only after that check succeeds.
        save();
    }

    @Override
    protected void onSave() {
        if (mIsEditing) {
            // Edit mode updates the first stored number whose country code equals the working
            // number's. If none matches, nothing is saved and no dialog appears.
            for (PhoneNumber number : mUserProfile.getPhoneNumbers()) {
                if (number.getCountryCode() != null && number.getCountryCode().equals(mPhoneNumber.getCountryCode())) {
                    number.setNationalNumber(mPhoneNumber.getNationalNumber());
                    // Runs after the new digits are set so the stored number is resolved from
                    // them.
                    number.resolveNationalNumber(PhoneNumberUtil.getInstance());
                    number.setRegion(mPhoneNumber.getRegion());
                    showPhoneVerification();
                    return;
                }
            }

        } else {
            // Resolved before adding so the profile's checks see the number in its final form.
            mPhoneNumber.resolveNationalNumber(PhoneNumberUtil.getInstance());
            // Invalid and duplicate numbers both show the same not-valid message; only success
            // opens the method dialog.
            mUserProfile.addPhoneNumber(mPhoneNumber, new UserProfile.PhoneAddListener() {
                @Override
                public void onInvalid() {
                    EditPhoneActivity.this.showError(R.string.cs_field_not_valid);
                }

                @Override
                public void onDuplicate() {
                    EditPhoneActivity.this.showError(R.string.cs_field_not_valid);
                }

                @Override
                public void onSuccess() {
                    showPhoneVerification();
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(ARG_IS_EDITING, mIsEditing);
        // Saving the profile keeps onSave's in-place changes across recreation.
        outState.putParcelable(ARG_USER_PROFILE, mUserProfile);
        outState.putParcelable(ARG_PHONE_NUMBER, mPhoneNumber);
        outState.putParcelable(ARG_INITIAL_PHONE_NUMBER, mInitialPhoneNumber);
    }

    protected void reinitializeProfile() {
        mUserProfile = AppController.getUserProfile();
    }

    @Override
    protected void restoreSavedState(Bundle savedInstanceState) {
        super.restoreSavedState(savedInstanceState);
        // Runs after setup in onCreate, so these values override what setup read from the intent.
        mIsEditing = savedInstanceState.getBoolean(ARG_IS_EDITING);
        mUserProfile = savedInstanceState.getParcelable(ARG_USER_PROFILE);
        mPhoneNumber = savedInstanceState.getParcelable(ARG_PHONE_NUMBER);
        mInitialPhoneNumber = savedInstanceState.getParcelable(ARG_INITIAL_PHONE_NUMBER);
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        // The views depend on the state from setup and restoreSavedState, which onCreate sets
        // before calling this.
        initViews();
        loadCountryCodes();
    }

    @Override
    public void setup() {
        // The profile comes from AppController; a null profile is logged and the screen is asked
        // to finish.
        mUserProfile = AppController.getUserProfile();
        if (mUserProfile == null) {
            Log.e(TAG, "Trying to start EditPhoneActivity with a null User Profile");
            finish();
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mIsEditing = extras.getBoolean(ARG_IS_EDITING);
            mPhoneNumber = extras.getParcelable(ARG_PHONE_NUMBER);
        }
        // No number means add mode, with an empty number and an empty region.
        if (mPhoneNumber == null) {
            mIsEditing = false;
            mPhoneNumber = new PhoneNumber("", "");
        }
        // Made as a copy so later edits to mPhoneNumber leave the initial value unchanged.
        mInitialPhoneNumber = new PhoneNumber(mPhoneNumber);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.edit_field_phone;
    }

    @Override
    protected int getTitleId() {
        return R.string.profile_field_phone;
    }

    /**
     * Created with true for saves through the base class and with false for deletes from onDelete.
     */
    private class PhoneUpdateCallback extends ProfileUpdateCallback {
        // true finishes with the skip result code, false with RESULT_OK
        private boolean resultFlag;

        private PhoneUpdateCallback(boolean resultFlag) {
            this.resultFlag = resultFlag;
        }

        @Override
        public void onFailure(int code, String reason) {
            // Reloads the profile so that failed in-place edits are dropped before the base class
            // reports the error.
            reinitializeProfile();
            super.onFailure(code, reason);
        }

        @Override
        public void onSuccess(UserProfile uProfile) {
            if (resultFlag) {
                setResult(51798);
            } else {
                setResult(RESULT_OK);
            }
            finish();
        }
    }
}
