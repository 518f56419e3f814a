/*
 * Lets a returning user enter an existing callsign and reactivate it. Typing is filtered to
 * letters, digits and spaces, and next or the keyboard's done action asks AppController whether
 * that callsign can be reactivated. The answer arrives through a static FlagCallback that posts
 * ResultEvent or ErrorEvent on the app bus; this activity receives them through a subscriber that
 * exists only between onStart and onStop. When reactivation is available, a confirm dialog appears
 * and its positive button starts the reactivation. The ActivationCallback methods then open
 * MainActivity on success, or record a block and switch to ReactivateBlockActivity after a
 * user-details error.
 */
package com.lannono.android.callsign.ui.activity.reactivation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.ids.AppController;
import app.callbacks.ActivationCallback;
import app.callbacks.FlagCallback;

import com.lannono.android.callsign.di.PreferencesProvider;
import com.lannono.android.callsign.ui.activity.MainActivity;
import com.lannono.android.callsign.ui.activity.ResetNotificationActivity;
import com.lannono.android.callsign.ui.activity.auth.ForgottenCallsignActivity;
import com.lannono.app.R;
import com.lannono.core.event.Bus;
import com.lannono.core.helper.analytics.Screen;
import com.lannono.core.ui.fragment.dialog.CallsignDialog;
import com.lannono.core.util.UiUtils;
import com.lannono.core.util.type.BundleExtras;

public final class ReactivationAvailableActivity extends ResetNotificationActivity implements ActivationCallback {

    /**
     * onDialogPositiveButton checks whether the fragment with this tag is visible to decide that a
     * positive press belongs to this screen's confirm dialog.
     */
    private static final String REACTIVATE_USER_DIALOG_TAG = "REACTIVATE_USER_DIALOG_TAG";

    /**
     * Replaced in every onStart and emptied in onStop; it is null before the first onStart.
     */
    private Bus.Subscriber mSubscriber;
    private Button mLoginButton;
    private EditText mCallsignEditText;
    private TextView mHintTextView;
    private ProgressBar mProgressSpinner;

    private final TextWatcher mCallsignEditTextChangeListener = new CallsignTextWatcher();
    /**
     * Built from a static nested class, so the callback holds no reference to this activity and
     * reaches it only through bus events.
     */
    private final FlagCallback mIsReactivationAvailableCallback = new ReactivationCallback();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout has to be set before the init methods below call findViewById.
        setContentView(R.layout.login);

        addCallsignUpButton();
        initCallsignEditText();
        initForgotCallsignButton();
        initLoginButton();

        // Assigned before prepopulateCallsign, whose setText runs the input filter and text
        // watcher, and both of those use the hint view.
        mHintTextView = (TextView) findViewById(R.id.choose_your_callsign_available);
        mProgressSpinner = (ProgressBar) findViewById(R.id.cs_progress_indicator);

        prepopulateCallsign();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posts the keyboard request on the edit text's queue with a 50 ms delay instead of
        // calling it inside onResume.
        mCallsignEditText.postDelayed(this::showKeyboardForCallsign, 50);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mSubscriber = AppController.getBus().createSubscriber();
        // Events are handled only while subscribed. Anything posted after onStop reaches this
        // activity only if the bus replays sticky events to the subscriber created on the next
        // start.
        mSubscriber.subscribe(error -> onReactivationError(error), ErrorEvent.class);
        mSubscriber.subscribe(result -> onReactivationResult(result), ResultEvent.class);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Depends on onStart having created mSubscriber.
        mSubscriber.unSubscribeAll();
    }

    @Override
    public Screen getScreen() {
        return Screen.HAVE_CALLSIGN;
    }

    @Override
    public void onCallsignActivated(String callsignId) {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TASK together with NEW_TASK removes this screen and everything under it, so back
        // from MainActivity does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // AppController handles the result first; only results it does not handle reach the
        // superclass.
        if (!AppController.handleActivityResult(requestCode, resultCode, intent, this)) {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onError(String message) {
        showErrorMessage(message);
    }

    @Override
    public void onUserDetailsError() {
        // The block is saved before the screen switches, so InitialActivity's routing also sends
        // the user to the blocked screen on later launches.
        new PreferencesProvider(this).createSettingsStore().blockReactivation();
        finish();
        startActivity(ReactivateBlockActivity.getCallingIntent(this));
    }

    @Override
    public void onCancel() {
        // do nothing
    }

    @Override
    public boolean onDialogPositiveButton(String tag) {
        // The check looks at the dialog's visibility, not the tag argument, so any positive press
        // while the confirm dialog is visible starts reactivation.
        if (isFragmentVisible(REACTIVATE_USER_DIALOG_TAG)) {
            startReactivationFlow();
            return true;
        } else {
            return super.onDialogPositiveButton(tag);
        }
    }

    private void startReactivationFlow() {
        // Reads the field at confirm time. The dialog body was built from the same text, and the
        // two trailing arguments are passed as null.
        String callsignId = String.valueOf(mCallsignEditText.getText());
        AppController.startReactivation(this, callsignId, null, null);
    }

    private void checkIfReactivatePossible() {
        mProgressSpinner.setVisibility(View.VISIBLE);

        String callsignId = String.valueOf(mCallsignEditText.getText());
        AppController.checkReactivationAvailable(callsignId, mIsReactivationAvailableCallback);
    }

    private void initCallsignEditText() {
        mCallsignEditText = (EditText) findViewById(R.id.callsign_edit);
        mCallsignEditText.addTextChangedListener(mCallsignEditTextChangeListener);
        mCallsignEditText.setFilters(getCallsignInputFilters());
        mCallsignEditText.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));
    }

    private InputFilter[] getCallsignInputFilters() {
        return new InputFilter[]{
                (s, start, end, dest, dstart, dend) -> filterCallsignInput(s, start, end, dest, dstart, dend)
        };
    }

    /**
     * Runs on each insertion and sees only the inserted text in s, not the whole field. An empty
     * s, for example a deletion, clears the hint and is accepted. Any chunk containing another
     * character is dropped whole by returning "" and marks the field invalid. Typing "a b" is
     * kept, while pasting "ab-c" inserts nothing.
     */
    private CharSequence filterCallsignInput(CharSequence s,
                                             int start,
                                             int end,
                                             Spanned dest,
                                             int dstart,
                                             int dend) {
        if (TextUtils.isEmpty(s)) {
            mHintTextView.setText(null);
        } else if (!s.toString().matches("[a-zA-Z 0-9]+")) {
            setInvalidState();
            mHintTextView.setText(R.string.callsign_input_not_valid);
            s = "";
        }

        return s;
    }

    private boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only the done action submits; returning false leaves other actions to the system.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            onLogin();
            return true;
        } else {
            return false;
        }
    }

    private void initForgotCallsignButton() {
        TextView callsignForgotButton = (TextView) findViewById(R.id.login_forgot_callsign);
        callsignForgotButton.setOnClickListener(view -> onForgotCallsignClick(view));
    }

    private void initLoginButton() {
        mLoginButton = (Button) findViewById(R.id.next_button);
        // Stays disabled until the text watcher counts at least three characters.
        mLoginButton.setEnabled(false);
        mLoginButton.setOnClickListener(view -> onNextButtonClick(view));
    }

    private void onForgotCallsignClick(View view) {
        Intent intent = new Intent(this, ForgottenCallsignActivity.class);
        startActivity(intent);
    }

    private void onNextButtonClick(View view) {
        onLogin();
    }

    private void onLogin() {
        mProgressSpinner.setVisibility(View.VISIBLE);
        checkIfReactivatePossible();
    }

    /**
     * Both branches also hide the spinner: hideKeyboardAndAnimation does it when the callsign is
     * available, and showErrorMessage does it otherwise.
     */
    private void onIsReactivationAvailable(boolean isAvailable) {
        hideProgressDialog();

        if (isAvailable) {
            hideKeyboardAndAnimation();
            promptUserConfirmDialog();
        } else {
            // A false answer from the check is shown as "callsign not found".
            showErrorMessage(getString(R.string.callsign_not_found));
        }
    }

    private void onReactivationError(ErrorEvent errorEvent) {
        onIsReactivationAvailableError(errorEvent.getMessage());
    }

    private void onReactivationResult(ResultEvent resultEvent) {
        onIsReactivationAvailable(resultEvent.isAvailable());
    }

    private void hideKeyboardAndAnimation() {
        mProgressSpinner.setVisibility(View.GONE);
        hideSoftKeyboard();
    }

    private void promptUserConfirmDialog() {
        String callsignId = String.valueOf(mCallsignEditText.getText());
        // The callsign fills the placeholder in the format string cs_dialog_reactivate_body.
        String body = String.format(getString(R.string.cs_dialog_reactivate_body), callsignId);

        // A press on the upper-cased confirm label is routed to onDialogPositiveButton through
        // REACTIVATE_USER_DIALOG_TAG.
        CallsignDialog.showDialog(
                getSupportFragmentManager(),
                REACTIVATE_USER_DIALOG_TAG,
                null,  // no title
                body,
                getString(R.string.cs_btn_cancel).toUpperCase(),
                getString(R.string.cs_btn_confirm).toUpperCase());
    }

    private void onIsReactivationAvailableError(String message) {
        mProgressSpinner.setVisibility(View.GONE);
        showResponseErrorMessage(message);
    }

    /**
     * Colours both the hint and the field. hideErrorMessage undoes this by hiding the hint and
     * clearing the field background's colour filter.
     */
    private void setInvalidState() {
        mHintTextView.setVisibility(View.VISIBLE);

        int errorColor = ContextCompat.getColor(this, R.color.error_red);

        mHintTextView.setTextColor(errorColor);
        UiUtils.setColor(mCallsignEditText, errorColor);
    }

    /**
     * Hides the spinner as well, so every error path also ends the loading state.
     */
    private void showErrorMessage(String message) {
        setInvalidState();
        mHintTextView.setText(message);
        mProgressSpinner.setVisibility(View.GONE);
    }

    private void hideErrorMessage() {
        mHintTextView.setVisibility(View.INVISIBLE);
        mCallsignEditText.getBackground().setColorFilter(null);
    }

    /**
     * A message equal to the cs_callsign_taken string is swapped for the reactivation-specific
     * text. An empty or null message hides the spinner but leaves the hint as it was.
     */
    private void showResponseErrorMessage(String message) {
        if (getString(R.string.cs_callsign_taken).equals(message)) {
            showErrorMessage(getString(R.string.callsign_unavailable_register_reactivate));
        } else if (!TextUtils.isEmpty(message)) {
            showErrorMessage(message);
        }
    }

    private void showKeyboardForCallsign() {
        showSoftKeyboard(mCallsignEditText);
    }

    /**
     * setText passes through the input filter and the watcher. A prefilled callsign with three or
     * more valid characters enables next at once, and one containing other characters is dropped.
     */
    private void prepopulateCallsign() {
        String receivedCallsignId = getCallsignToReactivate();
        if (!TextUtils.isEmpty(receivedCallsignId)) {
            mCallsignEditText.setText(receivedCallsignId);
            mCallsignEditText.requestFocus();
        }
    }

    private String getCallsignToReactivate() {
        // Returns null when the activity was started without extras, as InitialActivity's login
        // button does.
        if (getIntent() != null && getIntent().getExtras() != null) {
            return getIntent().getStringExtra(BundleExtras.USER_TO_REACTIVATE);
        } else {
            return null;
        }
    }

    /**
     * Entry point that prefills the callsign; NO_ANIMATION suppresses the transition.
     */
    public static void start(final Context context, final String callsignId) {
        Intent intent = new Intent(context, ReactivationAvailableActivity.class);
        intent.putExtra(BundleExtras.USER_TO_REACTIVATE, callsignId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    private final class CallsignTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Every edit first clears any error that is showing.
            hideErrorMessage();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Counts the whole field, not only the change: "ab" leaves next disabled, and "abc"
            // enables it.
            mLoginButton.setEnabled(mCallsignEditText.getText().length() >= 3);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    private static class ReactivationCallback implements FlagCallback {

        @Override
        public void onValueSet(String key, boolean value) {
            // The key argument is ignored; only the boolean is forwarded.
            AppController.getBus().postSticky(new ResultEvent(value));
        }

        @Override
        public void onError(String message) {
            AppController.getBus().postSticky(new ErrorEvent(message));
        }
    }

    /**
     * An immutable bus event carrying the availability flag from ReactivationCallback to
     * onReactivationResult.
     */
    private static class ResultEvent {

        private final boolean mIsAvailable;

        ResultEvent(boolean isAvailable) {
            mIsAvailable = isAvailable;
        }

        boolean isAvailable() {
            return mIsAvailable;
        }
    }

    /**
     * An immutable bus event carrying the failure message to onReactivationError.
     */
    private static class ErrorEvent {

        private final String mMessage;

        ErrorEvent(String message) {
            mMessage = message;
        }

        String getMessage() {
            return mMessage;
        }
    }
}
