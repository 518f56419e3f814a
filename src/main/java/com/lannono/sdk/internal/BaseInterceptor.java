package com.lannono.sdk.internal;

import com.lannono.cryptolib.CryptoLibrary;

import java.io.IOException;
import java.security.GeneralSecurityException;

import okhttp3.Request;

/**
 * Base of the interceptors that act for one site: it holds the crypto library and the site's settings.
 */
public abstract class BaseInterceptor {

    protected final CryptoLibrary library;
    protected final SiteUrlBuilder sessionBuilder;

    protected BaseInterceptor(CryptoLibrary library, SiteUrlBuilder sessionBuilder) {
        this.library = library;
        this.sessionBuilder = sessionBuilder;
    }

    /**
     * Signs the request again with the auth token as the extra signed value.
     */
    protected void refreshSession(Request.Builder requestBuilder, Request request, String validSiteId, String authToken)
            throws GeneralSecurityException, IOException {
        new HeaderInterceptor(library, sessionBuilder).signRequest(requestBuilder, request, validSiteId, authToken);
    }
}
