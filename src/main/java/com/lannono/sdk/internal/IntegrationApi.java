package com.lannono.sdk.internal;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.PUT;

public interface IntegrationApi {
    @PUT("api/integrations/disable")
    Call<ServiceConfigPayload> disableIntegration(@Body ServiceConfigPayload payload, @HeaderMap Map<String, String> headerMap);

    @GET("api/integrations/disabled")
    Call<ServiceConfigPayload> isDisabled();
}
