package com.lannono.sdk.internal;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Hands the characters that a {@link CipherTask} collected to the backend calls that seal them:
 * {@link ReflectiveApiClient#postEncrypted} to encrypt, {@link ReflectiveApiClient#postEncryptedAppId} to decrypt
 * (the crypto library seals the bytes inside those calls).
 */
public final class CipherCodec {

    public void encrypt(AppIdCallback callback, char[] text, ReflectiveApiClient apiClient,
                        SessionReporter sessionReporter) {
        byte[] bytes = toBytes(text);
        try {
            sessionReporter.reportStart();
            apiClient.postEncrypted(bytes, sessionReporter);
        } finally {
            Arrays.fill(bytes, (byte) 0);
        }
    }

    public void decrypt(AppIdCallback callback, char[] text, ReflectiveApiClient apiClient) {
        byte[] bytes = toBytes(text);
        try {
            apiClient.postEncryptedAppId(bytes, callback);
        } finally {
            Arrays.fill(bytes, (byte) 0);
        }
    }

    private static byte[] toBytes(char[] text) {
        ByteBuffer encoded = StandardCharsets.UTF_8.encode(CharBuffer.wrap(text));
        byte[] bytes = new byte[encoded.remaining()];
        encoded.get(bytes);
        if (encoded.hasArray()) {
            Arrays.fill(encoded.array(), (byte) 0);
        }
        return bytes;
    }
}
