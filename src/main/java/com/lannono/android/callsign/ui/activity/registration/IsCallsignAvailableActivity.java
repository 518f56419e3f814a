/*
 * Lets the user type a callsign, checks whether it is free while they type, and then opens the
 * profile-details screen. Each edit disables the next button and restarts a 500 ms debounce. When
 * the debounce fires, a callsign of at least three characters goes to
 * AppController.checkReactivationAvailable, and the result callback recolors the hint, toggles the
 * button and may go on straight to registration. An input filter removes any character that is not
 * an ASCII letter or digit as it arrives. The mCheckCallsignAvailable flag decides whether a
 * button press checks again first or opens the details screen at once.
 */
package com.lannono.android.callsign.ui.activity.registration;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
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
import app.callbacks.FlagCallback;

import com.lannono.android.callsign.di.helpers.Debouncer;
import com.lannono.android.callsign.ui.activity.ResetNotificationActivity;
import com.lannono.app.R;
import com.lannono.core.helper.analytics.Screen;
import com.lannono.core.util.CreatorUtil;
import com.lannono.core.util.UiUtils;
import com.lannono.core.util.type.BundleExtras;

import java.lang.ref.WeakReference;

public final class IsCallsignAvailableActivity extends ResetNotificationActivity
{
	private static final String TAG = IsCallsignAvailableActivity.class.getCanonicalName();
	/**
	 * Shortest callsign that is sent for checking; isValidTextEntered also requires it, so "ab"
	 * never reaches the server.
	 */
	public static final int MIN_NUMBER_CHAR_TO_SEARCH = 3;

	/**
	 * Quiet period after the last edit before the availability check runs; each later edit
	 * restarts it through afterTextChanged.
	 */
	private static final int TEXT_ENTER_TIMEOUT_MS = 500;

	/**
	 * Request code for the details screen; onActivityResult matches it to force a fresh check on
	 * the next button press.
	 */
	public static final int REQUEST_CODE_REGISTRATION = 1;

	private Button mRegisterButton;
	/**
	 * Input - enter callsign
	 */
	private EditText mRegisterCallsignEdit;
	/**
	 * Below the callsign edit feed-back on current enter callsign
	 */
	private TextView mHintTextView;
	private ProgressBar mProgressSpinner;

	/**
	 * Created in onCreate before the text watcher is attached, since afterTextChanged schedules on
	 * it.
	 */
	private Debouncer mCheckAvailabilityTimer;
	/**
	 * When true, a button press reruns the check with auto-register instead of opening details
	 * directly. It is true after onCreate and after returning from the details screen, and
	 * otherwise holds the last result's taken value.
	 */
	private boolean mCheckCallsignAvailable;

	private final TextWatcher mRegisterCallsignTextWatcher = new CallsignTextWatcher();
	private final View.OnClickListener mRegisterButtonListener = new RegisterButtonClickListener();
	private final TextView.OnEditorActionListener mRegisterCallsignEditActionListener = new RegisterEditorActionListener();

	/**
	 * Handler() binds to the calling thread's looper, so when called from onCreate the check runs
	 * on the main thread.
	 */
	private Debouncer getCheckAvailabilityTimer() {
		return new Debouncer(new Handler(), new CheckAvailabilityRunnable(this));
	}

	/**
	 * Holds the activity only through a weak reference, so a pending delayed post does not keep a
	 * finished activity alive; once the activity is collected, run does nothing.
	 */
	private static class CheckAvailabilityRunnable implements Runnable{
		private final WeakReference<IsCallsignAvailableActivity> activityRef;

		CheckAvailabilityRunnable(IsCallsignAvailableActivity activity){
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void run()
		{
			final IsCallsignAvailableActivity activity = activityRef.get();
			if (activity == null){
				return;
			}
			activity.onCheckAvailabilityTimer();
		}
	}

	/**
	 * Reached only after the button's validation passes. A recheck with autoRegister true opens
	 * details only if the callsign is still free; otherwise details open at once.
	 */
	private void registerCallsign() {
		if (mCheckCallsignAvailable) {
			checkAvailability(String.valueOf(mRegisterCallsignEdit.getText()), true);
		} else {
			onRegister();
		}
	}

	private void checkAvailability(String callsign, boolean autoRegister) {
		showProgress();
		AppController.checkReactivationAvailable(callsign, new AvailabilityResultCallback(autoRegister));
	}

	private void showProgress() {
		mProgressSpinner.setVisibility(View.VISIBLE);
	}

	/**
	 * Receives one check result. autoRegister separates a button-driven check, which opens details
	 * on success, from the debounced typing check, which only updates the screen.
	 */
	private final class AvailabilityResultCallback implements FlagCallback{
		private final boolean autoRegister;

		private AvailabilityResultCallback(boolean autoRegister) {
			this.autoRegister = autoRegister;
		}

		@Override
		public void onValueSet(String value, boolean taken)
		{
			// Drops stale results: a result for "abc" that arrives while the field shows "abcd"
			// changes nothing, and the later check updates the screen.
			if (!value.equals(String.valueOf(mRegisterCallsignEdit.getText()))) {
				return;
			}
			// A taken callsign leaves the flag true, so the next press checks again; a free one
			// sets it false, so the next press goes straight on.
			mCheckCallsignAvailable = taken;
			boolean isAvailableToUse = false;
			if(taken) {
				applyState(isAvailableToUse, getResources().getString(R.string.callsign_taken), R.color.error_red);
			} else {
				String availableStr = getResources().getString(R.string.connect_callsign_available);
				isAvailableToUse = true;
				applyState(isAvailableToUse, availableStr, R.color.cs_accent);
				if(autoRegister){
					onRegister();
				}
			}
		}

		@Override
		public void onError(String error)
		{
			// A server error equal to the localized taken text is replaced by the reactivation
			// message; any other error text is shown as received.
			if(getString(R.string.cs_callsign_taken).equals(error)) {
				showError(getResources().getString(R.string.callsign_unavailable_register_reactivate));
			} else {
				showError(error);
			}
			mRegisterButton.setEnabled(false);
			mProgressSpinner.setVisibility(View.GONE);
		}

		private void showError(String message) {
			applyState(false, message, R.color.error_red);
		}

		/**
		 * Single place where a result sets the button, the hint text and one color for both hint
		 * and underline, then hides the spinner.
		 */
		private void applyState(boolean enableRegister, String message, int colorRes) {
			mRegisterButton.setEnabled(enableRegister);
			setState(colorRes, colorRes, message);
			mProgressSpinner.setVisibility(View.GONE);
		}
	}

	@Override
	public Screen getScreen() {
		return Screen.CREATE_CALLSIGN;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_REGISTRATION) {
			// Any result from the details screen makes the next press check again before reopening
			// details.
			mCheckCallsignAvailable = true;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.register_callsign);

		addCallsignUpButton();

		// The first button press must always go through a check.
		mCheckCallsignAvailable = true;

		mRegisterButton = (Button) findViewById(R.id.next_button);
		mRegisterCallsignEdit = (EditText) findViewById(R.id.callsign_edit);
		mHintTextView = (TextView) findViewById(R.id.choose_your_callsign_available);
		mProgressSpinner = (ProgressBar) findViewById(R.id.cs_progress_indicator);

		mRegisterButton.setOnClickListener(mRegisterButtonListener);
		// Stays disabled until a check reports the typed callsign free.
		mRegisterButton.setEnabled(false);

		mCheckAvailabilityTimer = getCheckAvailabilityTimer();

		mRegisterCallsignEdit.addTextChangedListener(mRegisterCallsignTextWatcher);
		mRegisterCallsignEdit.setFilters(getCallsignInputFilters());
		mRegisterCallsignEdit.setOnEditorActionListener(mRegisterCallsignEditActionListener);
	}

	/*
	* Input filter to prevent user entering any invalid characters into edit
	* */
	private InputFilter[] getCallsignInputFilters()
	{
		// Runs on each insertion before it reaches the field; source[start, end) is only the
		// inserted text, not the whole callsign.
		InputFilter registerCallsignFilter = new InputFilter()
		{
			@Override
			public CharSequence filter(final CharSequence source, final int start, final int end, Spanned dest, int dstart, int dend)
			{
				// A short insertion, such as one typed character, resets the hint and colors to
				// the normal input state, clearing an earlier error or result.
				if(source.length() <= MIN_NUMBER_CHAR_TO_SEARCH) {					
					setInputState();
				}

				// Deletions arrive as an empty source; the hint is cleared and the empty
				// replacement is accepted.
				if (TextUtils.isEmpty(source)) {
					// reset
					mHintTextView.setText("");
					return source;
				}

				// Check edit for invalid character
				StringBuilder filtered = new StringBuilder(end - start);
				boolean keepOriginal = true;
				// Example: pasting "ab-c" builds "abc" and sets keepOriginal to false.
				for (int i = start; i < end; i++) {
					char c = source.charAt(i);
					if (isCharAllowed(c))
						filtered.append(c);
					else
						keepOriginal = false;
				}
				// Returning null tells the framework to insert the source unchanged.
				if (keepOriginal)
					return null;
				else
				{
					// deny character
					setInvalidState();

					// Spanned input comes back as a SpannableString carrying the source's spans;
					// plain input comes back as the filtered builder.
					if (source instanceof Spanned) {
						SpannableString sp = new SpannableString(filtered);
						TextUtils.copySpansFrom((Spanned) source, start, filtered.length(), null, sp, 0);
						return sp;
					} else {
						return filtered;
					}
				}
			}
		};
		return new InputFilter[]{registerCallsignFilter};
	}

	private boolean hasValidChars(CharSequence text) {
		// The whole text must be one or more ASCII letters or digits, so "abc1" passes, while
		// "ab_c" and "" fail.
		return text.toString().matches("[a-zA-Z0-9]+");
	}

	private boolean isCharAllowed(char c)
	{
		// Each character is checked by running the same pattern on a one-character string.
		return hasValidChars(String.valueOf(c));
	}

	private void goToEnterDetailsActivity(String callsignId)
	{
        // Passes the callsign as EXTRA_MESSAGE, which the details screen reads in onCreate;
        // starting for a result lets onActivityResult reset the check flag.
        Intent intent = CreatorUtil.createIntent(this, RegisterProfileEnterDetailsActivity.class);
		intent.putExtra(BundleExtras.EXTRA_MESSAGE, callsignId);
		startActivityForResult(intent, REQUEST_CODE_REGISTRATION);
	}

	private final class RegisterButtonClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// Checks the full current text: non-empty, at least three characters and only letters
			// and digits.
			if (isValidTextEntered())
			{
				registerCallsign();
			}
			else
			{
				setInvalidState();
				mRegisterButton.setEnabled(false);
			}
		}
	}

	private void onRegister() {
		goToEnterDetailsActivity(mRegisterCallsignEdit.getText().toString());
	}

	private boolean isValidTextEntered()
	{
		Editable currentText = mRegisterCallsignEdit.getText();
		return !TextUtils.isEmpty(currentText) && hasMinimumCharsEntered() && hasValidChars(currentText);
	}

	private boolean hasMinimumCharsEntered()
	{
		return mRegisterCallsignEdit.getText().length() >= MIN_NUMBER_CHAR_TO_SEARCH;
	}

	private void setInvalidState()
	{
		// Error red for both the hint and the underline, with the not-valid message.
		setState(R.color.error_red, R.color.error_red, getString(R.string.callsign_input_not_valid));
	}
	
	private void setInputState() 
	{
		// A null hint clears the hint text while restoring the default and focused colors.
		setState(R.color.cs_text_default, R.color.cs_edittext_decor_focused, null);
	}

	/**
	 * textColor and underlineColor are color resource IDs resolved through ContextCompat.
	 */
	private void setState(int textColor, int underlineColor, String hintText)
	{
		mHintTextView.setTextColor(ContextCompat.getColor(this, textColor));
		UiUtils.setColor(mRegisterCallsignEdit, ContextCompat.getColor(this, underlineColor));

		mHintTextView.setText(hintText);
	}
	
	private final class CallsignTextWatcher implements TextWatcher
	{
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count){}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after){}

		@Override
		public void afterTextChanged(Editable editable)
		{
			// Every edit disables the button until a later check succeeds, and the restart means
			// only a pause in typing triggers a request.
			mRegisterButton.setEnabled(false);
			mCheckAvailabilityTimer.schedule(TEXT_ENTER_TIMEOUT_MS);
		}
	}

	/**
	 * Done acts like the button only while it is enabled, meaning after a successful check of the
	 * current text, and it skips the recheck in registerCallsign. Done is consumed even when
	 * nothing happens.
	 */
	private final class RegisterEditorActionListener implements TextView.OnEditorActionListener{
		@Override
		public boolean onEditorAction(TextView view, int i, KeyEvent keyEvent) {
			if (i == EditorInfo.IME_ACTION_DONE) {
				if (mRegisterButton.isEnabled()) {
					onRegister();
				}
				return true;
			}

			return false;
		}
	}

	/**
	 * Reads the field when the debounce fires. Under three characters, no request is made: the
	 * spinner is hidden and the input state restored.
	 */
	private void onCheckAvailabilityTimer() {
		String callsignId = String.valueOf(mRegisterCallsignEdit.getText());

		if (hasMinimumCharsEntered()) {
			checkAvailability(callsignId, false);
			showHintIfNeeded();
		} else {
			mProgressSpinner.setVisibility(View.GONE);
			setInputState();
		}
	}

	private void showHintIfNeeded() {
		if (mHintTextView.getVisibility() == View.GONE) {
			mHintTextView.setVisibility(View.VISIBLE);
		}
	}
}
