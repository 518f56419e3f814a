/*
 * Retrofit interface for the config and domain endpoints, with paths relative to the base URL
 * under "api".
 */
package com.lannono.core.network.service;

import io.reactivex.Observable;

import com.lannono.sdk.internal.DomainConfig;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;

public interface GeneralService {

    String URL_EXTENSION = "api";

    String CONFIG = URL_EXTENSION + "/config";

    String DOMAIN = URL_EXTENSION + "/domain";

    /**
     * Returns the whole Response, so callers can read the status and headers, and sends the given
     * extra headers.
     */
    @GET(CONFIG)
    Observable<Response<String>> getConfig(@HeaderMap Map<String, String> headerMap);

    @GET(DOMAIN)
    Call<DomainConfig> getDomains();

    @GET(DOMAIN)
    Observable<DomainConfig> getDomainsObservable();
}
