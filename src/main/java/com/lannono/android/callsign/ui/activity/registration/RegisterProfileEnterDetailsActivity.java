/*
 * Collects name, email and phone for the callsign chosen on the previous screen and registers the
 * profile. The form view reports each edit, so the next button follows the form's validity;
 * pressing it or Done opens a dialog for choosing a phone verification method. The chosen method
 * starts a chain: update the email, then update the phone number, then run ProfileRegistrationTask
 * through AppController. onCallsignActivated then fetches the profile and opens the main screen in
 * a new task. Each failure along the chain hides the progress dialog and shows an error.
 */
package com.lannono.android.callsign.ui.activity.registration;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import app.common.phone.util.RegionProvider;
import app.ids.AppController;
import app.callbacks.ActivationCallback;
import app.callbacks.ToggleCallback;
import app.callbacks.UserProfileCallback;

import com.lannono.android.callsign.backend.tasks.ProfileRegistrationTask;
import com.lannono.android.callsign.ui.activity.CallsignActivity;
import com.lannono.android.callsign.ui.activity.MainActivity;
import com.lannono.android.callsign.ui.view.ProfileFormView;
import com.lannono.app.R;
import com.lannono.core.helper.analytics.Screen;
import com.lannono.core.ui.fragment.dialog.PhoneVerificationMethodFragment;
import com.lannono.core.util.Accessibility;
import com.lannono.core.util.type.BundleExtras;
import com.lannono.sdk.model.profile.PhoneNumber;
import com.lannono.sdk.model.profile.UserProfile;

public final class RegisterProfileEnterDetailsActivity extends CallsignActivity implements PhoneVerificationMethodFragment.SelectVerificationTypeDialogListener, ActivationCallback
{

	private Button mRegisterButton;
	private ProfileFormView mRegisterProfileEnterDetailsView;

	/**
	 * Callsign from the EXTRA_MESSAGE extra; it seeds the form and the new UserProfile.
	 */
	private String mCallsignId;

	private final ProfileFormView.ProfileFormListener mRegisterProfileViewCallback = new RegisterProfileViewActions();

	@Override
	public Screen getScreen()
	{
		return Screen.CREATE_PROFILE;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// AppController gets the first chance at each result; only results it does not handle
		// reach the superclass.
		if (!AppController.handleActivityResult(requestCode, resultCode, data, this)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.register_details);

		mCallsignId = getIntent().getStringExtra(BundleExtras.EXTRA_MESSAGE);

		addCallsignUpButton();

		// The form must exist before restoreState below, which runs only when the activity is
		// recreated from saved state.
		mRegisterProfileEnterDetailsView = new ProfileFormView(this, mRegisterProfileViewCallback, mCallsignId);
		mRegisterProfileEnterDetailsView.bindForm(new DetailsEditorActionListener());

		announceTitle();

		mRegisterButton = (Button) findViewById(R.id.next_button);
		// Stays disabled until onInputChanged reports a valid form.
		mRegisterButton.setEnabled(false);
		mRegisterButton.setOnClickListener(view -> onRegisterClicked(view));

		if (savedInstanceState != null)
		{
			mRegisterProfileEnterDetailsView.restoreState(savedInstanceState);
		}
	}

	private void announceTitle() {
		final Window window = getWindow();
		// Both the window and its decor view are null-checked before the description is announced
		// for accessibility.
		if (window != null) {
			final View decorView = window.getDecorView();
			if (decorView != null) {
				Accessibility.announce(decorView, R.string.register_profile_description);
			}
		}
	}

	private void onRegisterClicked(View v)
	{
		onRegisterCallsignClicked();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// Stores the form fields in the same bundle that onCreate later passes to restoreState.
		mRegisterProfileEnterDetailsView.saveState(outState);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Carries the profile, phone and chosen method through the async chain; onToggled receives the
	 * result of the email update started in onPhoneVerificationMethodSelected.
	 */
	private final class VerificationResultListener implements ToggleCallback{
		private final UserProfile profile;
		private final PhoneNumber phoneNumber;
		private final String verificationMethod;

		VerificationResultListener(UserProfile profile, PhoneNumber phoneNumber, String verificationMethod) {
			this.profile = profile;
			this.phoneNumber = phoneNumber;
			this.verificationMethod = verificationMethod;
		}

		@Override
		public void onToggled(boolean validAndRegisteredForApns) {
			// The phone update runs only on true; false or onError ends with the generic error and
			// the progress dialog hidden.
			if(validAndRegisteredForApns){
				profile.updatePhoneNumber(phoneNumber, new UserProfile.PhoneNumberUpdateCallback(){

					@Override
					public void onSuccess() {
						// The task gets this activity and this same listener, so the registration
						// step reports through the same callbacks.
						AppController.runRegistrationTask(RegisterProfileEnterDetailsActivity.this, new ProfileRegistrationTask(outer(), profile, VerificationResultListener.this.verificationMethod, VerificationResultListener.this));
					}

					@Override
					public void onInvalidPhoneNumber() {
						hideProgressDialog();
						showError(R.string.registration_phone_incorrect);
					}

					@Override
					public void onFailure() {
						hideProgressDialog();
						showError(R.string.cs_error_something_went_wrong);
					}
				});
			} else {
				hideProgressDialog();
				showError(R.string.cs_error_something_went_wrong);
			}
		}

		@Override
		public void onError()
		{
			hideProgressDialog();
			showError(R.string.cs_error_something_went_wrong);
		}

		/**
		 * Lets the anonymous phone callback reach the enclosing activity as its own type.
		 */
		final RegisterProfileEnterDetailsActivity outer(){
			return RegisterProfileEnterDetailsActivity.this;
		}
	}

	@Override
	public void onUserDetailsError() {
		showError(R.string.cs_error_something_went_wrong);
	}

	@Override
	public void onPhoneVerificationMethodSelected(String method)
	{
		final PhoneNumber phoneNumber = mRegisterProfileEnterDetailsView.getPhoneNumber();
		// Without a phone number no profile is built, and the phone-incorrect error is shown.
		if (phoneNumber != null)
		{
			final UserProfile profile = new UserProfile(mCallsignId);
			final ToggleCallback listener = new VerificationResultListener(profile, phoneNumber, method);

			profile.setFirstName(mRegisterProfileEnterDetailsView.getFirstName());
			profile.setLastName(mRegisterProfileEnterDetailsView.getLastName());
			// Shown before the async email update; each failure callback in the chain, and
			// finishRegistration, hides it.
			showProgressDialog();
			profile.updateEmail(mRegisterProfileEnterDetailsView.getEmail().getAddress(), listener);
		} else {
			showError(R.string.registration_phone_incorrect);
		}
	}

	@Override
	public void onPhoneVerificationMethodCanceled(boolean isForeground) {
	}

	private void finishRegistration(){
		hideProgressDialog();

		Intent intent = new Intent(this, MainActivity.class);
		// These flags clear the back stack, so MainActivity becomes the root of a new task and
		// Back does not return to registration.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
				Intent.FLAG_ACTIVITY_CLEAR_TOP |
				Intent.FLAG_ACTIVITY_CLEAR_TASK |
				Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}


	private void registerGoToWelcome(){
		showProgressDialog();
		// The fetch result is ignored: success and error both lead to the main screen, which hides
		// the progress dialog.
		AppController.fetchUserProfile(new UserProfileCallback() {
			@Override
			public void onSuccess(UserProfile userProfile) {
				finishRegistration();
			}

			@Override
			public void onError(boolean finishActivity) {
				finishRegistration();
			}
		});
	}

	@Override
	public void onCallsignActivated(final String callsignId)
	{
		registerGoToWelcome();
	}

	private void validateForm()
	{
		mRegisterButton.setEnabled(mRegisterProfileEnterDetailsView.isValid());
	}

	private class RegisterProfileViewActions implements ProfileFormView.ProfileFormListener
	{
		@Override
		public void onCountriesUnavailable()
		{
			Intent intent = new Intent();
			// Returns RESULT_ERROR with the message resource ID under "RRP_MESSAGE" to the
			// callsign screen, whose onActivityResult then requires a fresh check.
			intent.putExtra("RRP_MESSAGE", R.string.cs_error_something_went_wrong);
			setResult(AppController.RESULT_ERROR, intent);
			finish();
		}

		@Override
		public void onInputChanged()
		{
			validateForm();
		}
	}


	private class DetailsEditorActionListener implements TextView.OnEditorActionListener
	{
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
		{
			// Done on an invalid form is consumed but does nothing.
			if (actionId == EditorInfo.IME_ACTION_DONE)
			{
				if (mRegisterProfileEnterDetailsView.isValid())
				{
					onRegisterCallsignClicked();
				}
				return true;
			}

			return false;
		}
	}
	
	private void onRegisterCallsignClicked()
	{
		final PhoneNumber phoneNumber = mRegisterProfileEnterDetailsView.getPhoneNumber();
		// A missing phone number returns silently here, while onPhoneVerificationMethodSelected
		// shows an error for the same case.
		if (phoneNumber == null)
		{
			return;
		}

		// The number is formatted in international form against the default region for display in
		// the dialog.
		final String phoneWithPlus = phoneNumber.formatInternational(RegionProvider.getDefaultRegion());
		hideSoftKeyboard();

		// The tag lookup stops a second dialog from opening while one is already attached, for
		// example after a double tap.
		if(getSupportFragmentManager().findFragmentByTag(PhoneVerificationMethodFragment.TAG) == null){
			PhoneVerificationMethodFragment.showOnLayoutChange(this, phoneWithPlus);
		}
	}

	@Override
	public String getProgressDialogTag() {
		return "PIN";
	}

	@Override
	public void onError(String error){
		showError(error);
	}

	@Override
	public void onCancel() {
		//not used
	}
}
