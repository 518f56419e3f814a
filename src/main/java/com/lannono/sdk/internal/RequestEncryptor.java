package com.lannono.sdk.internal;

import com.lannono.cryptolib.CryptoLib;
import com.lannono.cryptolib.CryptoLibrary;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

/**
 * Encrypts request bodies for the backend, and keeps the push registration that the backend returns.
 */
public class RequestEncryptor {

    private final CryptoLib cryptoLib;

    public RequestEncryptor(CryptoLib cryptoLib) {
        this.cryptoLib = cryptoLib;
    }

    public String encrypt(String body) throws GeneralSecurityException {
        return cryptoLib.encrypt(body);
    }

    /**
     * Encrypts {@code payload} together with a key derived from {@code secret} (the secret itself is not sent).
     */
    public String encrypt(char[] secret, String payload) throws GeneralSecurityException {
        try {
            return cryptoLib.encrypt(new JSONObject()
                    .put("key", cryptoLib.deriveKey(new String(secret)))
                    .put("payload", payload)
                    .toString());
        } catch (JSONException e) {
            throw new GeneralSecurityException(e);
        }
    }

    /**
     * Encrypts raw bytes for the backend, as a string body.
     */
    public String encodeToString(byte[] data) throws GeneralSecurityException {
        return cryptoLib.encrypt(data);
    }

    /**
     * Opens a body that the backend encrypted for the device.
     */
    public String decrypt(String sealed) throws GeneralSecurityException {
        return new String(cryptoLib.decrypt(sealed), StandardCharsets.UTF_8);
    }

    /**
     * Keeps the registration id that the backend issued for the device's push token.
     *
     * @param nonce the nonce of the backend's answer
     * @param token the registration id, decrypted
     */
    public void save(String nonce, String token) throws GeneralSecurityException {
        if (token == null || token.isEmpty()) {
            throw new GeneralSecurityException("Empty push registration for nonce " + nonce);
        }
        CryptoLibrary.getInstance().getKeyStorage().storeRegistrationId(token);
    }
}
