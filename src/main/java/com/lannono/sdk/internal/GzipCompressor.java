package com.lannono.sdk.internal;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPOutputStream;

public class GzipCompressor {
    private static final String TAG = "com.lannono.sdk.internal.tw5F6EksTOceliX";

    public static int sizeInKb(String content, String charset) throws UnsupportedEncodingException {
        int byteCount = content.getBytes(charset).length;
        return byteCount / 1024;
    }

    public static byte[] gzip(String content) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(content.length());
        OutputStream gzipStream = new GZIPOutputStream(byteArrayOutputStream);

        gzipStream.write(content.getBytes());
        gzipStream.close();

        byte[] bytes = byteArrayOutputStream.toByteArray();
        byteArrayOutputStream.close();
        return bytes;
    }

    public static String compressToBase64(String content) {
        try {
            return Base64.encodeToString(gzip(content), Base64.NO_WRAP);
        } catch (IOException e) {
            e.getMessage();
            return "";
        }
    }
}
