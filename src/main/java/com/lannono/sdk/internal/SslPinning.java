package com.lannono.sdk.internal;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * Binds the HTTPS client of a site to the site's host ({@link UrlHostnameVerifier}) and to TLS 1.2
 * ({@link Tls12SocketFactory}). {@link RetrofitProvider} loads it through {@link ReflectiveBootstrap} and calls
 * {@link #getBaseUrl(OkHttpClient.Builder, String)} by that name for every site URL that is not exempt.
 */
public final class SslPinning {

    private SslPinning() {
    }

    /**
     * Installs the host check and the TLS 1.2 socket factory on the client builder.
     *
     * @param builder the client builder of the site
     * @param siteUrl the site's URL, whose host the server must present
     */
    public static void getBaseUrl(OkHttpClient.Builder builder, String siteUrl) throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        X509TrustManager trustManager = null;
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                trustManager = (X509TrustManager) manager;
                break;
            }
        }
        if (trustManager == null) {
            throw new GeneralSecurityException("No X509TrustManager");
        }
        SSLContext context = SSLContext.getInstance("TLSv1.2");
        context.init(null, new TrustManager[]{trustManager}, null);
        builder.sslSocketFactory(new Tls12SocketFactory(context.getSocketFactory()), trustManager)
                .hostnameVerifier(new UrlHostnameVerifier(siteUrl));
    }
}
