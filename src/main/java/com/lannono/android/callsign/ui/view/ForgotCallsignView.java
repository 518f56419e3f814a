/*
 * Drives the forgot-callsign form: an email field and a submit button that stays disabled until an
 * EmailFieldWatcher reports the typed text as valid. show wires the click handler, clears the
 * field, attaches the watcher and toggles the soft keyboard. After that, each text change calls
 * onDataChanged to re-evaluate the button, and a click passes the raw field text to the
 * ForgotCallsignCallback.
 */
package com.lannono.android.callsign.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.lannono.android.callsign.form.watcher.EmailFieldWatcher;
import com.lannono.android.callsign.form.watcher.FieldTextWatcher;
import com.lannono.app.R;
import com.lannono.core.ui.activity.BaseActivity;
import com.lannono.sdk.model.profile.Email;

public class ForgotCallsignView implements FieldTextWatcher.DataChangeListener {
    private final BaseActivity activity;

    private final Button submitButton;
    private final AppCompatEditText emailEditText;
    private final ForgotCallsignCallback callback;
    private final EmailFieldWatcher emailValidator;

    public interface ForgotCallsignCallback {
        void onSubmit(String emailAddress);
    }

    public ForgotCallsignView(final BaseActivity forgotCallsignActivity,
                              final ForgotCallsignCallback forgotCallsignCallback) {
        activity = forgotCallsignActivity;
        callback = forgotCallsignCallback;
        submitButton = forgotCallsignActivity.findViewById(R.id.fd_forgot_callsign_button);
        emailEditText = forgotCallsignActivity.findViewById(R.id.fd_forgot_callsign_edittext);
        // The watcher gets this view as its listener, so it calls back into onDataChanged on each
        // change.
        emailValidator = new EmailFieldWatcher(this, new Email(""));
    }

    private void onSubmitClicked(final View v) {
        callback.onSubmit(emailEditText.getText().toString());
    }

    private void setupEmailField() {
        // When the email field is missing, no watcher is attached and the button's enabled state
        // is left untouched.
        if (emailEditText != null) {
            emailEditText.setText("");
            emailEditText.setSelection(emailEditText.getText().length());
            emailEditText.addTextChangedListener(emailValidator);

            // Starts disabled because the field has just been emptied; onDataChanged turns it on
            // once the text validates.
            submitButton.setEnabled(false);
        }

    }

    private void setupSubmitButton() {
        submitButton.setOnClickListener(this::onSubmitClicked);
    }

    public void show() {
        setupSubmitButton();
        setupEmailField();
        final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Toggles rather than shows, so the keyboard ends up in the opposite state to before
            // the call.
            imm.toggleSoftInput(0, 0);
        }
    }

    @Override
    public void onDataChanged() {
        submitButton.setEnabled(emailValidator.isValid());
    }
}
