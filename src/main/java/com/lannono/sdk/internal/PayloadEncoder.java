package com.lannono.sdk.internal;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes a request payload as base64 (UTF-8, no line breaks) before it is encrypted.
 */
public final class PayloadEncoder {

    private PayloadEncoder() {
    }

    public static String encode(String payload) {
        return Base64.encodeToString(payload.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
