package com.lannono.sdk.internal;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * The app's PIN and app-id endpoints. {@link ReflectiveApiClient} calls the methods by these names
 * (through {@link ReflectiveBootstrap}); {@link PinPromptTask} calls {@link #postPin}.
 */
public interface PinApi {

    /** The app's connection check (ReflectiveApiClient.fetchBaseUrl). */
    @GET("api/app/init")
    Call<String> getBaseUrl();

    /** The encrypted session report (ReflectiveApiClient.postEncrypted). */
    @POST("api/app/init")
    Call<String> AppCore(@Body RequestBody body);

    /** The encrypted app id (ReflectiveApiClient.postEncryptedAppId). */
    @POST("api/app/appid")
    Call<String> getBaseUrl(@Body RequestBody body);

    /** The PIN check of a PIN change (ReflectiveApiClient.submitPin). */
    @POST("api/app/pin/verify")
    Call<String> AppCore(@HeaderMap Map<String, String> headers, @Body RequestBody body);

    /** The new PIN (ReflectiveApiClient.changePin). */
    @POST(ApiEndpoints.CHANGE_PIN)
    Call<SimpleResponse> getHqSiteId(@HeaderMap Map<String, String> headers, @Body RequestBody body);

    /** The encrypted PIN of a PIN prompt. */
    @POST("api/app/pin/verify")
    Call<String> postPin(@HeaderMap Map<String, String> headers, @Body String encryptedPin);
}
