/*
 * Accepts a TLS session only when the host of the URL given at construction matches the session's
 * peer host, ignoring case, and the platform's default verifier also accepts that host for the
 * session.
 */
package com.lannono.sdk.internal;

import java.net.URI;
import java.net.URISyntaxException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class UrlHostnameVerifier implements HostnameVerifier {

    private final static String TAG = UrlHostnameVerifier.class.getCanonicalName();

    private final String url;

    public UrlHostnameVerifier(String url) {
        this.url = url;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        // The hostname argument is not consulted; a URL that fails to parse, or has no host, makes
        // verify return false.
        try {
            final URI uri = new URI(url);
            final String host = uri.getHost();
            if(host != null && host.equalsIgnoreCase(session.getPeerHost())
                    && HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session)) {
                return true;
            } else {
                final String warning = "Warning: URL host '" + uri.getHost() + "' is different to SSLSession host '" + session.getPeerHost() + "'.";
            }
        } catch (final URISyntaxException e) {
            // ignored...
        }
        return false;
    }
}
