/*
 * Binds a profile form (first name, last name, email, and a phone number with a country spinner)
 * to PhoneNumber and Email objects that text watchers keep up to date. The constructor only finds
 * views and sets the title. bindForm must run next, because it creates the validators and starts
 * the asynchronous country fetch that later fills and selects the spinner. Every field change
 * reports through ProfileFormListener.onInputChanged, and the owner then reads isValid and the
 * getters. saveState and restoreState carry only the chosen region across recreation.
 */
package com.lannono.android.callsign.ui.view;

import android.support.graphics.drawable.VectorDrawableCompat;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import app.callbacks.CountryListCallback;
import app.ids.AppController;

import com.lannono.android.callsign.adapter.CountryCodeAdapter;
import com.lannono.android.callsign.form.watcher.EmailFieldWatcher;
import com.lannono.android.callsign.form.watcher.FieldTextWatcher;
import com.lannono.android.callsign.form.watcher.PhoneFieldWatcher;
import com.lannono.app.R;
import com.lannono.sdk.model.CountryCode;
import com.lannono.sdk.model.profile.Email;
import com.lannono.sdk.model.profile.PhoneNumber;

import java.util.List;

public class ProfileFormView {

    private final Spinner countrySpinner;
    private final AppCompatEditText phoneEdit;
    private final AppCompatEditText emailEdit;
    private final CountryCodeAdapter countryAdapter;
    private final Context context;
    private final ProfileFormListener listener;
    private final AppCompatEditText firstNameEdit;
    private final AppCompatEditText lastNameEdit;
    /**
     * Shared with the phone watcher and the spinner listener, which both write into it;
     * getPhoneNumber hands out this same instance.
     */
    private final PhoneNumber phoneNumber = new PhoneNumber("", "");
    private final Email email = new Email("");
    /**
     * Both watchers stay null until bindForm runs initValidators, so isValid and getPhoneNumber
     * must not be called before then.
     */
    private PhoneFieldWatcher phoneValidator;
    private EmailFieldWatcher nameValidator;

    public ProfileFormView(final Activity activity,
                           final ProfileFormListener listener,
                           final String title) {
        context = activity;
        this.listener = listener;

        countryAdapter = new CountryCodeAdapter(activity);

        firstNameEdit = activity.findViewById(R.id.register_profile_first_name);
        lastNameEdit = activity.findViewById(R.id.register_profile_last_name);
        emailEdit = activity.findViewById(R.id.register_profile_email);

        phoneEdit = activity.findViewById(R.id.phone_number_edit);
        countrySpinner = activity.findViewById(R.id.phone_number_country_spinner);
        countrySpinner.setAdapter(countryAdapter);

        final TextView titleTextView = activity.findViewById(R.id.register_profile_title);

        setupTitle(titleTextView, title);
    }

    private void initValidators() {
        setupNameWatchers();

        final FieldTextWatcher.DataChangeListener dataChangeListener = listener::onInputChanged;
        // Attached to the email field below; it writes into the email object and notifies the
        // listener on each change.
        nameValidator = new EmailFieldWatcher(dataChangeListener, email);

        phoneValidator = new PhoneFieldWatcher(dataChangeListener, phoneNumber);
        // Limits key input on the phone field to the ten ASCII digits.
        phoneEdit.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        phoneEdit.addTextChangedListener(phoneValidator);
        emailEdit.addTextChangedListener(nameValidator);
    }

    private void setupCountrySpinner() {
        final CharSequence contentDesc = countrySpinner.getContentDescription();
        countrySpinner.setContentDescription(null);
        countrySpinner.setContentDescription(contentDesc);
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parentView,
                                       final View selectedItemView,
                                       final int position,
                                       final long id) {
                // Reads the selection from the spinner rather than the position argument; the
                // region is updated first so the forced re-validation checks the number against
                // the new country.
                final CountryCode selectedCountry = (CountryCode) countrySpinner.getSelectedItem();
                phoneNumber.setRegion(selectedCountry.getIso());
                phoneValidator.onInputChanged();
            }

            @Override
            public void onNothingSelected(final AdapterView<?> parentView) {
            }
        });
        // A region set by restoreState before the countries arrive takes priority; otherwise the
        // adapter picks a position itself. Example: a saved region of GB selects indexOfIso("GB"),
        // while an empty region falls back to detectCountryPosition.
        final String selectedIso = phoneNumber.getRegion();
        final int position;
        if (!selectedIso.isEmpty()) {
            position = countryAdapter.indexOfIso(selectedIso);
        } else {
            position = countryAdapter.detectCountryPosition();
        }
        countrySpinner.setSelection(position);
    }

    /**
     * Runs only for a non-empty list, after bindForm has created the validators, so the phone
     * watcher that the spinner listener calls already exists.
     */
    private void onCountriesLoaded(final List<CountryCode> countries) {
        countryAdapter.replaceCountries(countries);

        setupCountrySpinner();
    }

    private void setupTitle(final TextView title,
                            final String titleString) {

        title.setText(titleString);
        final VectorDrawableCompat drawable = VectorDrawableCompat.create(context.getResources(),
                R.drawable.callsign_icon_18dp,
                context.getTheme());
        title.setCompoundDrawablePadding(context.getResources()
                .getDimensionPixelSize(R.dimen.cs_toolbar_title_icon_padding));
        title.setCompoundDrawablesWithIntrinsicBounds(drawable,
                null,
                null,
                null);
    }

    private void setupNameWatchers() {
        // One shared watcher for both name fields; it does no validation of its own and only tells
        // the listener to re-check.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence s,
                                      final int start,
                                      final int before,
                                      final int count) {
            }

            @Override
            public void beforeTextChanged(final CharSequence s,
                                          final int start,
                                          final int count,
                                          final int after) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                listener.onInputChanged();
            }
        };

        firstNameEdit.addTextChangedListener(watcher);
        lastNameEdit.addTextChangedListener(watcher);
    }

    public Email getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstNameEdit.getText().toString();
    }

    public String getLastName() {
        return lastNameEdit.getText().toString();
    }

    public PhoneNumber getPhoneNumber() {
        // Returns null rather than a partly entered number whenever the phone watcher reports it
        // invalid.
        if (phoneValidator.isValid()) {
            return phoneNumber;
        } else {
            return null;
        }
    }

    public void bindForm(final TextView.OnEditorActionListener editorActionListener) {
        phoneEdit.setOnEditorActionListener(editorActionListener);

        initValidators();

        // The result arrives later; an empty list and an error are treated the same, and both
        // report the countries as unavailable.
        AppController.fetchCountries(new CountryListCallback() {
            @Override
            public void onCountriesLoaded(List<CountryCode> countries) {
                if (countries.isEmpty()) {
                    listener.onCountriesUnavailable();
                } else {
                    ProfileFormView.this.onCountriesLoaded(countries);
                }
            }

            @Override
            public void onError() {
                listener.onCountriesUnavailable();
            }
        });
    }

    public boolean isValid() {
        final boolean needFirstName = TextUtils.isEmpty(firstNameEdit.getText().toString());
        final boolean needLastName = TextUtils.isEmpty(lastNameEdit.getText().toString());
        // Needs at least one name. With first name Ann and an empty last name, needFirstName is
        // false, so the name check passes; if both are empty it fails. Email and phone must each
        // be valid and also changed from their starting values.
        return !(needFirstName && needLastName) &&
                nameValidator.isValid() && !nameValidator.isUnchanged() &&
                phoneValidator.isValid() && !phoneValidator.isUnchanged();
    }

    public void saveState(Bundle state) {
        final String stateIso = phoneNumber.getRegion();
        // An empty region, as before any country is selected, writes nothing, so restoreState then
        // leaves the region alone.
        if (!stateIso.isEmpty()) {
            state.putString("COUNTRY_SPINNER_SELECTED_CODE", stateIso);
        }
    }

    public void restoreState(Bundle state) {
        final String stateIso = state.getString("COUNTRY_SPINNER_SELECTED_CODE");
        if (stateIso != null && !stateIso.isEmpty()) {
            phoneNumber.setRegion(stateIso);
        }
    }

    public interface ProfileFormListener {
        void onInputChanged();

        void onCountriesUnavailable();
    }
}
