package com.lannono.sdk.internal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.google.gson.annotations.Expose;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class Base64Image implements RequestPayload {
    private static final String IMAGE_FORMAT = "data:image/png;base64,%s";
    private static final String TAG = "com.lannono.sdk.internal.MqZbAeMtZeIvROZ";

    @Expose
    private final String data;

    Base64Image(String imagePath) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap == null) {
            throw new IOException("Could not load image data");
        } else {
            data = String.format(IMAGE_FORMAT, encodeToBase64(bitmap));
        }
    }

    // Encodes as PNG; falls back to a lower quality JPEG when memory runs out.
    private static String encodeToBase64(Bitmap bitmap) {
        String encodedString = null;
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteOut);
        byte[] byteArray = byteOut.toByteArray();
        
        try {
            encodedString = Base64.encodeToString(byteArray, 2);
        } catch (Exception e) {
            e.getMessage();
        } catch (OutOfMemoryError e) {
            ByteArrayOutputStream jpegStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, jpegStream);
            encodedString = Base64.encodeToString(jpegStream.toByteArray(), 2);
            e.getMessage();
        } finally {
            try {
                byteOut.close();
            } catch (IOException e) {
                e.getMessage();
            }
        }

        return encodedString;
    }

    public String getData() {
        return data;
    }

    public static class Base64ImageFactory {
        public Base64Image create(String imagePath) throws IOException {
            return new Base64Image(imagePath);
        }
    }
}
