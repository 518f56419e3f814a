package com.lannono.sdk.internal;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * The backend's app init service, created in {@link ApiClientFactory#createLauncher}. {@link CryptoFetchTask}
 * loads it through {@link ReflectiveBootstrap} and calls {@link #getSharedPreferences} by that name.
 */
public interface InitApi {

    /**
     * Sends the app init body (the device's public key and details, signed with the device key) and receives the
     * backend's public key as JSON ({@code publicKey}).
     */
    @POST("api/init")
    Call<String> getSharedPreferences(@Body String body, @HeaderMap Map<String, String> headers);
}
