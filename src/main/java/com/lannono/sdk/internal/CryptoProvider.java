package com.lannono.sdk.internal;

import com.lannono.cryptolib.CryptoLib;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.UUID;

/**
 * Hashes values and derives keys from secrets with the crypto library.
 */
public class CryptoProvider extends CryptoGuard {

    public CryptoProvider(CryptoLib cryptoLib) {
        super(cryptoLib);
    }

    public String hash(String value) throws GeneralSecurityException {
        return cryptoLib.hash(value);
    }

    public String deriveKey(String secret) throws GeneralSecurityException {
        return cryptoLib.deriveKey(secret);
    }

    /** The one-time passcode of the PIN for the current 30-second step. */
    public int passcode(char[] pin) throws GeneralSecurityException {
        return cryptoLib.passcode(new String(pin).getBytes(java.nio.charset.StandardCharsets.UTF_8),
                System.currentTimeMillis() / 30000);
    }

    /**
     * The device's signature of the values for a site.
     */
    public String sign(String siteId, String... values) throws GeneralSecurityException {
        return cryptoLib.sign(siteId, values);
    }

    /**
     * A new id for a request to the collection server.
     */
    public String newRequestId() throws GeneralSecurityException {
        return UUID.randomUUID().toString();
    }

    /**
     * The hash header of a request to the collection server: the HMAC of the app id and the request id.
     */
    public String hashRequest(String requestId, String appId) throws GeneralSecurityException {
        return hash(appId + requestId);
    }

    /**
     * Opens a sealed response body.
     */
    public String decryptResponse(String body, String baseUrl, int code) throws GeneralSecurityException {
        return new String(cryptoLib.decrypt(body), StandardCharsets.UTF_8);
    }
}
