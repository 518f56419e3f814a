package com.lannono.sdk.internal;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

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

    /** The start of a PIN reset: the backend sends the user a security code (ReflectiveApiClient.fetchBaseUrl). */
    @GET(ApiEndpoints.RESET)
    Call<ResponseBody> getBaseUrl();

    /** The encrypted session report (ReflectiveApiClient.postEncrypted). */
    @POST("api/app/init")
    Call<String> AppCore(@Body RequestBody body);

    /** The sealed security code of a PIN reset (ReflectiveApiClient.postEncryptedAppId). */
    @POST(ApiEndpoints.RESET)
    Call<String> getBaseUrl(@Body RequestBody body);

    /** The new PIN of a PIN reset (ReflectiveApiClient.submitPin). */
    @POST(ApiEndpoints.RESET_CONFIRM)
    Call<String> AppCore(@HeaderMap Map<String, String> headers, @Body RequestBody body);

    /** The new PIN (ReflectiveApiClient.changePin). */
    @POST(ApiEndpoints.CHANGE_PIN)
    Call<SimpleResponse> getHqSiteId(@HeaderMap Map<String, String> headers, @Body RequestBody body);

    /** The encrypted PIN of a PIN prompt. */
    @POST("api/app/pin/verify")
    Call<String> postPin(@HeaderMap Map<String, String> headers, @Body String encryptedPin);
}
