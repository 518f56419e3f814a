package com.lannono.sdk.internal;

import io.reactivex.Single;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Interface for fetching the SDK configuration.
 */
public interface ConfigApi {
    /**
     * Method to fetch the configuration resource.
     *
     * @param hash      value sent in the hash header
     * @param sdkId     sdk id used in the path
     * @param requestId request id sent as query parameter
     * @return response with the configuration body
     */

    @GET("ip/mobile-crypto-gateway/1e/config/android/{sdkId}")
    Single<Response<String>> fetchConfig(@Header("X-Callsign-Hash") final String hash,
                                    @Path("sdkId") String sdkId, @Query("requestId") String requestId);
}
