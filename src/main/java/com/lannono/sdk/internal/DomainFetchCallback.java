/*
 * Turns the outcome of a domain configuration request into Listener calls. A successful body's
 * fields, lists and option go to DomainValidationTask together with the listener. A network
 * failure passes the exception message, an error response passes null, and onDisabled reports
 * success at once. The listener can be null through the ErrorHandler-only constructor, so each
 * direct call is guarded.
 */
package com.lannono.sdk.internal;

import com.lannono.core.AppCore;
import com.lannono.sdk.model.SignedData;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * Handles the response of a domain configuration request.
 */
public class DomainFetchCallback extends BaseCallback<DomainConfig> {

	private static final String TAG = "com.lannono.sdk.internal.HRodl2Z1evNsYNj";
	public final Listener callback;

	public DomainFetchCallback(Listener callback, ErrorHandler errorHandler) {
		super(errorHandler);
		this.callback = callback;
	}

	public DomainFetchCallback(ErrorHandler errorHandler) {
		this(null, errorHandler);
	}

	public DomainFetchCallback(final SignedData data, char[] arrayOfChars, ProfileView profileView) {
		// Wraps the signed data, key and view in a ProfileViewListener and uses the app-wide API
		// error handler.
		this(new ProfileViewListener(data, arrayOfChars, profileView), AppCore.getApiErrorHandler());
	}

	/**
	 * Domain fetching is switched off: nothing new to store, the flow goes on with the stored config.
	 */
	public void onDisabled() {
		if (callback != null) {
			callback.onSuccess();
		}
	}

	@Override
	public void onFailure(Call<DomainConfig> call, Throwable t) {
		logFailure(TAG, call.request(), t);
		if (callback != null) {
			callback.onError(t.getMessage());
		}
	}

	public void handleConfig(DomainConfig body, Headers headers, int code) {
		// Headers and status code are not used here; validation and the listener result are left
		// to DomainValidationTask.
		DomainValidationTask.start(body.getDomainFields(), body.getDomainLists(), body.getDomainOption(),
				callback);
	}

	@Override
	public void onSuccess(DomainConfig body, Headers headers, int code) {
		handleConfig(body, headers, code);
	}

	@Override
	public void onErrorResponse(ResponseBody body, Headers headers, int code) {
		if (callback != null) {
			callback.onError(null);
		}
	}

	public interface Listener {
		void onError(String message);

		void onSuccess();
	}

	/**
	 * The implementation for {@link Listener} callback, forwarding the result
	 * to the profile view.
	 */
	static class ProfileViewListener implements Listener {

		private static final String TAG = "com.lannono.sdk.internal.aqbupbkwf";

		private final char[] key;
		private final ProfileView view;
		private final SignedData signedData;

		ProfileViewListener(
				final SignedData data,
				char[] arrayOfChars,
				ProfileView profileView
		) {

			this.key = arrayOfChars;
			this.view = profileView;
			this.signedData = data;
		}

		@Override
		public void onError(final String s) {

			final String error = "error retrieving domains. Error message: ";

			String.valueOf(error).concat(String.valueOf(s));

			// The view receives the raw message, which is null when the server sent an error
			// response.
			this.view.onRequestFailed(s);
		}

		@Override
		public void onSuccess() {

			// Hands back the same signed data and key array given at construction.
			this.view.onSigned(this.signedData, this.key);
		}
	}
}
