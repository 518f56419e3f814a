/*
 * Interprets the server's reply to a registration request and reports it through a Listener.
 * Status 201 leads to hash verification and a redirect, and 208 means the device is already
 * registered. Any other success code, an error response or a verification problem becomes
 * onFailed; only a network failure gives onError, with a string resource.
 */
package com.lannono.sdk.internal;

import app.sdk.base.Strings;

import com.lannono.core.AppCore;
import com.lannono.core.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.GeneralSecurityException;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import retrofit2.Call;

public class RegistrationResponseCallback extends BaseCallback<ResponseBody> {

	private static final String TAG = "com.lannono.sdk.internal.HwCPDbBj5o07SzS";
	private final SignedRequestCodec codec;
	private final HashVerifier hashVerifier;
	private final Listener listener;

	public RegistrationResponseCallback(SignedRequestCodec codec, ErrorHandler errorHandler,
										HashVerifier verifier, Listener listener) {
		super(errorHandler);
		this.codec = codec;
		this.hashVerifier = verifier;
		this.listener = listener;
	}

	public void handleResponse(ResponseBody body, Headers headers, int status) {
		switch (status) {
			case HttpURLConnection.HTTP_CREATED:
				handleCreated(body, headers);
				break;
			case 208:
				listener.onAlreadyRegistered();
				break;
			default:
				AppCore.getLoggingProvider().logMessage(TAG + " unexpected response code: " + status);
				listener.onFailed();
				break;
		}
	}

	@Override
	public void onSuccess(ResponseBody body, Headers headers, int code) {
		handleResponse(body, headers, code);
	}

	@Override
	public void onFailure(Call<ResponseBody> call, Throwable t) {
		logFailure(TAG, call.request(), t);
		listener.onError(Strings.network_error);
	}

	@Override
	public void onErrorResponse(ResponseBody response, Headers headers, int code) {
		listener.onFailed();
	}

	private void handleCreated(ResponseBody body, Headers headers) {
		try {
			// A response body can be read only once, so its text is kept and used both for the
			// hash input and for decoding.
			String responseBody = body.string();
			String requestBody = StringDecryptor.concat(HttpURLConnection.HTTP_CREATED, responseBody);
			String serverHash = headers.get(StringDecoder.HEADER_KEY);
			String redirect = headers.get("location");
			// Both the hash header and the location header must be present; otherwise onFailed is
			// called without verifying anything.
			if (serverHash != null && redirect != null) {
				// If verification or decoding throws, the catch below reports onFailed and no
				// redirect is sent.
				hashVerifier.verify(serverHash, requestBody, false);
				codec.decodeResponse(responseBody);
				// Strip a leading slash from the redirect path.
				if (redirect.startsWith("/")) {
					// For example, "/next" becomes "next", while "//next" becomes "/next" because
					// only one slash is removed.
					redirect = redirect.substring(1, redirect.length());
				}

				listener.onRedirect(redirect);
				return;
			}
			listener.onFailed();
		} catch (GeneralSecurityException | IOException e) {
			Log.e(TAG, e.getMessage(), e);
			listener.onFailed();
		}
	}

	public interface Listener {
		void onAlreadyRegistered();

		void onError(int errorResId);

		void onFailed();

		void onRedirect(String url);

	}
}
