package com.lannono.sdk.internal;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * The key refresh endpoints (ResultSender): the PIN-proven init of a refresh session, then the confirm that
 * hands the backend the device's next public key.
 */
public interface KeyRefreshApi {

    @POST(ApiEndpoints.REFRESH_INIT)
    Call<String> init(@HeaderMap Map<String, String> headers, @Body String body);

    @POST(ApiEndpoints.REFRESH_CONFIRM)
    Call<String> confirm(@HeaderMap Map<String, String> headers, @Body String body);
}
