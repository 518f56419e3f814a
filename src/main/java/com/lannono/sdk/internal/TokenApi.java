/*
 * Retrofit interface that sends a token as the body of a PUT to api/app/token with headers
 * supplied by the caller, returning the raw response body unparsed.
 */
package com.lannono.sdk.internal;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.PUT;

public interface TokenApi {
    @PUT("api/app/token")
    Call<ResponseBody> updateToken(@HeaderMap Map<String, String> headers,
                                   @Body String token);  //String body
}
