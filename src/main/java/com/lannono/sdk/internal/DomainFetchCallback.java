package com.lannono.sdk.internal;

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

	@Override
	public void onFailure(Call<DomainConfig> call, Throwable t) {
		logFailure(TAG, call.request(), t);
		if (callback != null) {
			callback.onResult(null);
		}
	}

	public void handleConfig(DomainConfig body, Headers headers, int code) {
		DomainValidationTask.validate(body.getDomainFields(), body.getDomainLists(), body.getDomainOption(),
				callback);
	}

	@Override
	public void onSuccess(DomainConfig body, Headers headers, int code) {
		handleConfig(body, headers, code);
	}

	@Override
	public void onErrorBody(ResponseBody body, Headers headers, int code) {
		if (callback != null) {
			callback.onResult(null);
		}
	}

	public interface Listener {
		void onResult(String encoded);

		void onDone();
	}
}
