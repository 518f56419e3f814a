/*
 * Maps the outcomes of a profile request onto ApiService.ProfileCallback. A response body becomes
 * onSuccess(profile), and a transport failure is logged and reported as onError(true). Any HTTP
 * error response, 401 included, is reported as onError(false).
 */
package com.lannono.sdk.internal;

import com.lannono.core.network.model.Profile;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import retrofit2.Call;

public class ProfileCallback2 extends BaseCallback {
  private static final String TAG = "";

  private final ApiService.ProfileCallback callback;

  public ProfileCallback2(ApiService.ProfileCallback callback, ErrorHandler errorHandler) {
    super(errorHandler);
    this.callback = callback;
  }

  @Override public void onSuccess(Object body, Headers headers, int code) {
    handleProfile((Profile) body, headers, code);
  }

  /**
   * Headers and response code are ignored; the profile is passed through unchanged.
   */
  public void handleProfile(Profile profile, Headers headers, int responseCode) {
    callback.onSuccess(profile);
  }

  @Override public void onFailure(Call call, Throwable t) {
    logFailure(TAG, call.request(), t);
    new StringBuilder("could not fetch profile: ").append(t.getMessage()).toString();
    callback.onError(true);
  }

  @Override protected void onErrorResponse(ResponseBody body, Headers headers, int code) {
    switch (code) {
      case 401:
        callback.onError(false);
        break;
      default:
        callback.onError(false);
    }
  }
}
