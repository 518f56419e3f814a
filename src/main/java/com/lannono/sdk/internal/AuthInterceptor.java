/*
 * OkHttp interceptor that acts only when the SiteUrlBuilder has a version requested. For those
 * requests it copies the request and adds the auth token that the crypto library's key storage
 * holds for the builder's site id. When a reset is also requested, it applies refreshSession from
 * the base class. Such requests run while holding a lock object shared per site id across all
 * instances, so requests for one site go out one at a time; every other request passes through
 * unchanged.
 */
package com.lannono.sdk.internal;

import android.text.TextUtils;

import com.lannono.cryptolib.CryptoLibrary;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.HashMap;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AuthInterceptor extends BaseInterceptor implements Interceptor {
    private static final String TAG = "com.lannono.sdk.internal.wRIzXOcmdlUJjeC";
    /**
     * Static, so interceptors for the same site share one lock; access is guarded by synchronizing
     * on the map itself, and entries are only ever added.
     */
    private static final HashMap<String, Object> LOCKS = new HashMap<>();

    public AuthInterceptor(CryptoLibrary library, SiteUrlBuilder sessionBuilder) {
        super(library, sessionBuilder);
    }

    // One lock object per site id, so requests for the same site are serialized
    private Object getLock() {
        // addAuthHeader normalizes the id the same way, so the lock key and the token key agree.
        String validSiteId = SessionHelper.valueOrDefault(this.sessionBuilder.getSiteId());

        synchronized (LOCKS) {
            Object lock = LOCKS.get(validSiteId);

            if (lock == null) {
                lock = new Object();

                LOCKS.put(validSiteId, lock);
            }

            return lock;
        }
    }

    private void addAuthHeader(Request.Builder requestBuilder, Request request) {
        String validSiteId = SessionHelper.valueOrDefault(this.sessionBuilder.getSiteId());

        // Any failure while reading the token or refreshing is caught, so the request still
        // proceeds, possibly without the header.
        try {
            String authToken = readToken(this.library, validSiteId);

            // A null or empty token leaves the request without the auth header.
            if (!TextUtils.isEmpty(authToken))
                requestBuilder.header(StringDecoder.AUTH_HEADER, authToken);

            if (this.sessionBuilder.isResetRequested())
                refreshSession(requestBuilder, request, validSiteId, authToken);

        } catch (Exception e) {
            new StringBuilder()
                    .append("Error setting Auth Token Header for validSiteId: ")
                    .append(this.sessionBuilder.getSiteId())
                    .append("\t validSiteId: ")
                    .append(validSiteId)
                    .toString();
        }

    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (this.sessionBuilder.isVersionRequested()) {
            // chain.proceed runs inside the synchronized block, so the lock is held for the whole
            // network exchange of this request.
            synchronized (this.getLock()) {
                Request.Builder builder = request.newBuilder();
                this.addAuthHeader(builder, request);
                return chain.proceed(builder.build());
            }
        } else {
            return chain.proceed(request);
        }
    }

    private static String readToken(CryptoLibrary library, String id) throws GeneralSecurityException {
        // Returns the value of the key storage entry stored under the given site id.
        return library.getKeyStorage().getEntry(id).getValue();
    }
}
