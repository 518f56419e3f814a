/*
 * Retrofit endpoints for upgrade checks and confirmations: each call takes a new version,
 * optionally preceded by an old version in the path. Checks also send a session id header, and
 * every call is typed Void so no response body is converted.
 */
package com.lannono.sdk.internal;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface UpgradeApi {

    String SESSION_ID_HEADER = "X-Callsign-SmartAppSessionId";

    @PUT("api/upgrade/{newVersion}/confirm")
    Call<Void> confirmUpgrade(
            @Path("newVersion") String newVersion
    );

    @PUT("api/upgrade/{oldVersion}/{newVersion}/confirm")
    Call<Void> confirmUpgrade(
            @Path("oldVersion") String oldVersion,
            @Path("newVersion") String newVersion
    );

    @GET("api/upgrade/{newVersion}")
    Call<Void> checkUpgrade(
            @Path("newVersion") String newVersion,
            @Header(SESSION_ID_HEADER) String sessionId
    );

    @GET("api/upgrade/{oldVersion}/{newVersion}")
    Call<Void> checkUpgrade(
            @Path("oldVersion") String oldVersion,
            @Path("newVersion") String newVersion,
            @Header(SESSION_ID_HEADER) String sessionId
    );
}
