/*
 * Retrofit service with a single GET call that fetches a nonce.
 */
package com.lannono.sdk.internal;

import retrofit2.Call;
import retrofit2.http.GET;

public interface NonceApi {

    @GET("api/integrations/nonce")
    Call<NonceResponse> fetchNonce();

}
