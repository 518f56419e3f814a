/*
 * Runs a PIN-based device registration screen: it builds the PIN request with a hint, sends the
 * entered PIN to VerificationData, and maps the callbacks that come back onto the view held in
 * progressListener. That view must be a RegistrationScreen, and extra steps run only when it is
 * also a RegistrationView. Each failure path finishes the request and resets PIN entry so the user
 * can try again.
 */
package com.lannono.sdk.internal;

import android.content.Context;
import android.text.TextUtils;

import app.sdk.base.Strings;
import app.callbacks.ResultCallback;

import com.lannono.core.AppCore;
import com.lannono.core.helper.NetworkHelper;
import com.lannono.core.network.model.Field;
import com.lannono.core.network.model.UpdateFieldRequest;

import java.util.List;

public final class DeviceRegistrationHandler extends SecurePinPresenter {

	static final String TAG = "com.lannono.sdk.internal.HNx4ieW1kyJxY5m";
	private final CryptoProvider appId;
	private final VerificationData verificationData;
	private final String certHostName;
	private final String certHash;
	private final ErrorHandler errorHandler;
	private final boolean resetSession;
	/**
	 * Created once per handler and passed to every verify call, so profile results come back to
	 * this handler's view.
	 */
	private ProfileCallbacks profileCallbacks = new ProfileCallbacks();
	private RegistrationCallback registrationCallback;

	public DeviceRegistrationHandler(Host host, PinEntryView pinEntryView,
									 ProgressListener view,
									 VerificationData verificationData,
									 boolean resetSession, String certHostName,
									 String certHash,
									 ScreenCaptureGuard wrapper,
									 ErrorHandler errorHandler,
									 CryptoProvider appId) {
		super(host, pinEntryView, view, wrapper);
		this.verificationData = verificationData;
		this.resetSession = resetSession;
		this.certHostName = certHostName;
		this.certHash = certHash;
		this.errorHandler = errorHandler;
		this.appId = appId;
	}

	/**
	 * Returns null rather than throwing when the view lacks the registration-only steps, so
	 * callers must check for null.
	 */
	private RegistrationView getRegistrationView() {
		ProgressListener progressListener = this.progressListener;
		if (progressListener instanceof RegistrationView) {
			return (RegistrationView) progressListener;
		} else {
			return null;
		}
	}

	/**
	 * The cast is unchecked: a view that is not a RegistrationScreen throws ClassCastException
	 * here, and every profile callback relies on this method.
	 */
	public RegistrationScreen getRegistrationScreen() {
		return (RegistrationScreen) progressListener;
	}

	@Override
	public ProgressListener getPinView() {
		return getRegistrationScreen();
	}

	@Override
	protected RequestBuilder buildRequest() {
		RequestBuilder builder = new RequestBuilder(5)
				.withTitle(Strings.registration_title)
				.withDefaults()
				.build();
		applyHint(builder);
		return builder;
	}

	@Override
	protected void onPinEntered(char[] pin) {
		// Progress starts before verification is sent, and each profile or registration callback
		// path ends it with onRequestFinished.
		onRequestStarted();
		UpdateFieldCallback callback = new UpdateFieldCallback(errorHandler, profileCallbacks);
		verificationData.verify(resetSession, appId, pin, certHostName,
				callback, profileCallbacks);
	}

	/**
	 * With the full registration view, the PIN field is cleared, progress stops and the cert host
	 * name step is shown, and the error text is dropped. A plain progress view gets only the error
	 * message.
	 */
	public void onPinRejected(String error) {
		RegistrationView registrationView = getRegistrationView();
		if (registrationView != null) {
			resetPinEntry();
			onRequestFinished();
			registrationView.showCertHostName();
		} else {
			progressListener.onErrorMessage(error);
		}
	}

	void onFieldInfo(FieldInfo field) {
		// A new callback with fromReset false replaces the field on each submission, so success
		// shows the done step and failure returns to the cert host name step.
		registrationCallback = new RegistrationCallback(false);
		FieldCallback fieldCallback = new FieldCallback(errorHandler, registrationCallback);
		verificationData.submitField(field, fieldCallback);
	}

	/**
	 * Without a context, the builder keeps whatever description it had. A non-empty certHash is
	 * formatted into the cert hash hint, and a null or empty one falls back to the default hint.
	 */
	private void applyHint(RequestBuilder builder) {
		Context context = host.getContext();
		if (context == null) {
			return;
		}
		String hint = !TextUtils.isEmpty(certHash) ?
				context.getString(Strings.cert_hash_hint, certHash) :
				context.getString(Strings.default_hint);
		builder.setDescription(hint);
	}

	public interface RegistrationScreen extends ProgressListener {
		void showFields(List<Field> fields);

		void showError(int errorMessage);
	}

	interface RegistrationView extends RegistrationScreen {

		void showDone();

		void showCertHostName();
	}

	final class ProfileCallbacks implements VerificationData.ProfileCallback {
		private DeviceRegistrationHandler handler = DeviceRegistrationHandler.this;

		@Override
		public void onProfileUpdate(UpdateFieldRequest request) {
			// The remote profile fetch runs alongside and reports to ProfileFetchListener, while
			// the fields from the request are shown at once without waiting for it.
			fetchProfile();
			handler.getRegistrationScreen().showFields(request.getFields());
		}

		@Override
		public void onProfileMissing() {
			onRequestFinished();
			handler.getRegistrationScreen().showMessage(Strings.error_title, Strings.profile_missing_error);
			handler.resetPinEntry();
		}

		@Override
		public void onOfflineCheck() {
			// The network error is shown only when a context exists and the device reports
			// offline; a null context or an online device gets the generic error.
			Context context = handler.host.getContext();
			if (context != null && !NetworkHelper.isOnline(context)) {
				handler.getRegistrationScreen().showMessage(Strings.error_title, Strings.network_error);
			} else {
				handler.getRegistrationScreen().showMessage(Strings.error_title, Strings.generic_error);
			}
			onRequestFinished();
			handler.resetPinEntry();
		}

		private void fetchProfile() {
			AppCore.getProfileRepository().fetchFromRemote(new ProfileFetchListener());
		}

		@Override
		public void onProfileError() {
			onRequestFinished();
			handler.getRegistrationScreen().showError(Strings.request_failed_error);
			handler.resetPinEntry();
		}

		@Override
		public void onProfileLocked() {
			onRequestFinished();
			handler.getRegistrationScreen().showError(Strings.profile_locked_error);
			handler.resetPinEntry();
		}
	}

	final class RegistrationCallback implements ResultCallback {
		private final boolean fromReset;
		private DeviceRegistrationHandler handler = DeviceRegistrationHandler.this;
		/**
		 * Read once when the callback is built, so a view swapped in later is not seen; when this
		 * is null, results only finish the request.
		 */
		private RegistrationView view = handler.getRegistrationView();

		RegistrationCallback(boolean fromReset) {
			this.fromReset = fromReset;
		}

		/**
		 * A reset flow shows the request-failed error here and a normal flow shows the done step;
		 * progress ends in both cases.
		 */
		@Override
		public void onSuccess() {
			RegistrationView view = this.view;
			if (view != null) {
				if (fromReset) {
					view.showError(Strings.request_failed_error);
				} else {
					view.showDone();
				}
			}
			onRequestFinished();
		}

		/**
		 * A reset flow clears the PIN and shows the generic error, while a normal flow goes back
		 * to the cert host name step.
		 */
		@Override
		public void onError() {
			RegistrationView view = this.view;
			if (view != null) {
				if (fromReset) {
					handler.resetPinEntry();
					handler.getRegistrationScreen().showMessage(Strings.error_title,
							Strings.generic_error);
				} else {
					view.showCertHostName();
				}
			}
			onRequestFinished();
		}
	}
}
