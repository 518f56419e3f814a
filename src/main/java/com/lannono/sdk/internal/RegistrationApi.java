package com.lannono.sdk.internal;

import com.lannono.core.network.model.Profile;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * The backend's device registration calls (RequestQueue): the sealed registration request, then the signed
 * profile of the new client.
 */
public interface RegistrationApi {
    @POST("api/app/register")
    Call<String> register(@Body String registerRequest);

    @PUT("api/profile/{clientId}")
    Call<Profile> sendProfile(@Path("clientId") String clientId, @Body String payload,
                              @HeaderMap Map<String, String> headers);
}
