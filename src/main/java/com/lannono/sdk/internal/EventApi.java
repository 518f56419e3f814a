package com.lannono.sdk.internal;

import io.reactivex.Single;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Uploads a collection event (the JSON of an AnalyticsEvent) to the collection server.
 */
public interface EventApi {

    /**
     * @param hash  value sent in the hash header (the signature of the event)
     * @param sdkId sdk id used in the path
     * @param event the serialised event
     * @return response with the server's answer
     */
    @POST("ip/mobile-crypto-gateway/1e/events/android/{sdkId}")
    Single<Response<String>> sendEvent(@Header("X-Callsign-Hash") String hash, @Path("sdkId") String sdkId,
                                       @Body String event);
}
