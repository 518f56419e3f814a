package com.lannono.sdk.internal;

import android.text.TextUtils;

import com.lannono.core.AppCore;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the header maps sent with the SDK's signed requests.
 */
public class CertHashChecker {

    static final String HASH_HEADER = "X-Callsign-Hash";
    static final String NONCE_HEADER = "X-Callsign-Nonce";
    static final String KEY_HEADER = "X-Callsign-Key";
    static final String SDK_ID_HEADER = "X-Callsign-Sdk-Id";
    static final String SDK_VERSION_HEADER = "X-Callsign-Sdk-Version";

    public static Map<String, String> createEmptyHeaders() {
        return new HashMap<>();
    }

    public static Map<String, String> buildHeaders() {
        Map<String, String> headers = createEmptyHeaders();
        putIfPresent(headers, SDK_ID_HEADER, AppCore.getSdkId());
        putIfPresent(headers, SDK_VERSION_HEADER, AppCore.getSdkVersion());
        return headers;
    }

    public static Map<String, String> createKeyHeaders(String keyId) {
        Map<String, String> headers = buildHeaders();
        putIfPresent(headers, KEY_HEADER, keyId);
        return headers;
    }

    public static Map<String, String> createNonceHeaders(String nonce) {
        Map<String, String> headers = buildHeaders();
        putIfPresent(headers, NONCE_HEADER, nonce);
        return headers;
    }

    public static Map<String, String> createHashHeaders(String hash) {
        Map<String, String> headers = buildHeaders();
        putIfPresent(headers, HASH_HEADER, hash);
        return headers;
    }

    public static Map<String, String> createSignatureHeaders(String nonce, String hash) {
        Map<String, String> headers = createNonceHeaders(nonce);
        putIfPresent(headers, HASH_HEADER, hash);
        return headers;
    }

    private static void putIfPresent(Map<String, String> headers, String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            headers.put(name, value);
        }
    }
}
