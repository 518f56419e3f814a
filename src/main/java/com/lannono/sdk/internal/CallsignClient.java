package com.lannono.sdk.internal;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Encodes a phone number into a callsign: the URL-safe Base64 of its UTF-8 bytes, which the
 * backend reads as a user id with userIdEncoding=Base64Url.
 */
public class CallsignClient {

    private static final String CHARSET = "UTF-8";

    public String encode(String phoneNumber) throws UnsupportedEncodingException {
        byte[] bytes = phoneNumber.getBytes(CHARSET);
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
