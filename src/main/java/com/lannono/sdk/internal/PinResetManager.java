/*
 * Starts a PIN reset and shows a progress indicator when there is a current activity. If the
 * crypto library is initialized, it first calls a method found by reflection on the target object
 * and passes it a PinResetCallback. On success that callback hands the request to the API client's
 * resetPin. Otherwise the API client is called directly. On failure or network loss the callback
 * hides the indicator and either completes the request or reports a network error.
 */
package com.lannono.sdk.internal;

import android.media.AudioTrack;
import android.view.View;
import android.view.ViewConfiguration;

import com.lannono.core.AppCore;
import com.lannono.core.ui.fragment.dialog.ProgressIndicator;
import com.lannono.cryptolib.CryptoLibrary;

import java.io.IOException;
import java.lang.reflect.Method;

public class PinResetManager {

	private final CryptoLibrary cryptoLibrary;
	private final ReflectiveApiClient apiClient;
	private final Object target;

	public PinResetManager(CryptoLibrary cryptoLibrary, ReflectiveApiClient apiClient, Object target) {
		this.cryptoLibrary = cryptoLibrary;
		this.apiClient = apiClient;
		this.target = target;
	}

	private void reflectResetPin(final ReflectiveApiClient.ResetRequest resetRequest) {
		try {
			final RequestInfo requestInfo = new RequestInfo(
					PinResetManager.class.getSimpleName(), "PinResetDao", "Request to reset the user's PIN"
			);
			final PinResetCallback callback = new PinResetCallback(this, resetRequest);
			try {
				float maxVolume = AudioTrack.getMaxVolume();
				final Class<?> targetCls = (Class<?>) ReflectiveBootstrap.resolve((char) (42332 - View.combineMeasuredStates(0, 0)),
						74 - (ViewConfiguration.getMaximumFlingVelocity() >> 16),
						(maxVolume > 0.0F ? 1 : (maxVolume == 0.0F ? 0 : -1)) + 31);
				final Method reflResetToken = targetCls.getMethod("AppCore", DomainCallback.class, RequestInfo.class);
				// The method is looked up by name and parameter types on the resolved class, then
				// invoked on target with the callback and request info.
				reflResetToken.invoke(target, callback, requestInfo);
			} catch (Throwable e) {
				// report the cause of a reflective failure rather than its wrapper
				Throwable cause = e.getCause();
				if (cause != null) {
					throw cause;
				}
				throw e;
			}
		} catch (Throwable undeclared) {
			// Every throwable, checked or not, escapes through rethrow unwrapped, so resetPin can
			// throw checked exceptions it does not declare.
			throw rethrow(undeclared);
		}
	}

	public void resetPin(final ReflectiveApiClient.ResetRequest resetRequest) {
		if (AppCore.getCurrentActivity() != null) {
			ProgressIndicator.Factory.getInstance().show();
		}

		if (cryptoLibrary.isInitialized()) {
			reflectResetPin(resetRequest);
		} else {
			apiClient.resetPin(resetRequest);
		}
	}

	// rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The generic cast is erased at run time, so the original object is thrown unchanged; the
		// RuntimeException return type only lets callers write throw rethrow(...).
		throw (T) thrown;
	}

	protected static class PinResetCallback implements DomainCallback {
		private final PinResetManager manager;
		final ReflectiveApiClient.ResetRequest request;


		PinResetCallback(PinResetManager manager, ReflectiveApiClient.ResetRequest request) {
			this.manager = manager;
			this.request = request;
		}

		@Override
		public void onNetworkUnavailable() {
			finishLoading();
		}

		@Override
		public void onFailure() {
			finishLoading();
		}

		@Override
		public void onSuccess(String methodName, String value) {
			// Success does not complete the request or hide the indicator here; the API client's
			// reset carries the request on.
			manager.apiClient.resetPin(request);
		}

		@Override
		public void onError(Exception e) {
			// IO failures count as network errors: the indicator is hidden and onNetworkError is
			// called instead of onComplete.
			if (e instanceof IOException) {
				ProgressIndicator.Factory.getInstance().hide();
				request.onNetworkError();
			} else {
				finishLoading();
			}
		}

		/**
		 * Shared by the network-unavailable, failure and non-IO error paths.
		 */
		private void finishLoading() {
			ProgressIndicator.Factory.getInstance().hide();
			request.onComplete();
		}
	}
}
