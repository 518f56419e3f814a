/*
 * Checks TLS hostnames in two stages. The session's peer host must end with the configured
 * certificate host name minus its first character, and only then does the platform's default
 * verifier decide.
 */
package com.lannono.sdk.internal;

import com.lannono.core.AppCore;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class CertHostnameVerifier implements HostnameVerifier {
    private static final String TAG = CertHostnameVerifier.class.getCanonicalName();

    @Override
    public boolean verify(String str, SSLSession sslSession) {
        // With a configured name such as "*.example.com", the suffix becomes ".example.com", so a
        // peer host of "api.example.com" passes this check.
        String strCertHostName = AppCore.getCertHostName().substring(1);
        if (!sslSession.getPeerHost().endsWith(strCertHostName)) {
            new StringBuilder().append("Warning: URL host '").append(strCertHostName).append("' is different to SSLSession host '").append(sslSession.getPeerHost()).append("'.").toString();
            return false;
        }
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(str, sslSession);
    }
}
