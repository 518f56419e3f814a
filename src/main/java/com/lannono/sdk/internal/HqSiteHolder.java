package com.lannono.sdk.internal;

import android.util.Base64;

import com.lannono.cryptolib.CryptoLib;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The crypto bound to the HQ site's session: the check of the backend's response hashes (HashVerifier), the hash of
 * the stored configuration (ConfigRepository, as a CryptoProvider) and the PIN proof sent for a PIN verification
 * (PinPromptTask). A response hash is the session hash of the content
 * (of the uri and the content, one a line, when the uri is given); the PIN goes out as the sealed proof
 * base64(HMAC-SHA256(PIN verifier, session id)), so the PIN itself never leaves the device.
 * The holder of the HQ's own data (the SDK config, fetched before any session exists) hashes under the HQ site key
 * instead of the session's mac key: base64(HMAC-SHA256(HQ site key, text)).
 */
public class HqSiteHolder extends CryptoProvider {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String HMAC = "HmacSHA256";

    private final String hqSiteKey;

    public HqSiteHolder(CryptoLib cryptoLib) {
        this(cryptoLib, null);
    }

    public HqSiteHolder(CryptoLib cryptoLib, String hqSiteKey) {
        super(cryptoLib);
        this.hqSiteKey = hqSiteKey;
    }

    @Override
    public String hash(String value) throws GeneralSecurityException {
        if (hqSiteKey == null) {
            return super.hash(value);
        }
        if (hqSiteKey.isEmpty()) {
            throw new GeneralSecurityException("No HQ site key");
        }
        Mac mac = Mac.getInstance(HMAC);
        mac.init(new SecretKeySpec(hqSiteKey.getBytes(UTF_8), HMAC));
        return Base64.encodeToString(mac.doFinal(value.getBytes(UTF_8)), Base64.NO_WRAP);
    }

    /** The collection server seals its answers under SHA-256 of the HQ site key. */
    @Override
    public String decryptResponse(String body, String baseUrl, int code) throws GeneralSecurityException {
        if (hqSiteKey == null) {
            return super.decryptResponse(body, baseUrl, code);
        }
        return new String(cryptoLib.decrypt(body, hqSiteKey), UTF_8);
    }

    public boolean isHashValid(String content, String hash) {
        return isHashValid(null, content, hash);
    }

    public boolean isHashValid(String uri, String content, String hash) {
        if (content == null || hash == null) {
            return false;
        }
        try {
            String expected = hash(uri != null ? uri + "\n" + content : content);
            return MessageDigest.isEqual(expected.getBytes(UTF_8), hash.getBytes(UTF_8));
        } catch (GeneralSecurityException e) {
            return false;
        }
    }

    public String encrypt(char[] pin, String sessionId) throws GeneralSecurityException {
        String verifier = cryptoLib.deriveKey(new String(pin));
        Mac mac = Mac.getInstance(HMAC);
        mac.init(new SecretKeySpec(Base64.decode(verifier, Base64.NO_WRAP), HMAC));
        String proof = Base64.encodeToString(mac.doFinal(sessionId.getBytes(UTF_8)), Base64.NO_WRAP);
        try {
            return cryptoLib.encrypt(new JSONObject().put("pinProof", proof).toString());
        } catch (JSONException e) {
            throw new GeneralSecurityException(e);
        }
    }
}
