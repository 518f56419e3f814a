package com.lannono.sdk.internal;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

/**
 * Turns the device details that the data collector gathers into keyed hashes (through {@link CryptoProvider#hash};
 * the data collector's is keyed with the HQ site key), so that the collection server can match them without seeing them.
 * {@link SdkBuilder} and {@link KeyManager} load it through {@link ReflectiveBootstrap}; {@link DeviceInfoCollector}
 * and {@link DeviceInfoCollector2} call its methods by these names.
 */
public final class PayloadSigner {

    private final CryptoProvider cryptoProvider;

    /**
     * @param cryptoProvider the hashing of the crypto library
     * @param payloadFactory handed on by the callers; the signer needs nothing from it
     */
    public PayloadSigner(CryptoProvider cryptoProvider, PayloadFactory payloadFactory) {
        this.cryptoProvider = cryptoProvider;
    }

    /** The keyed hash of a collected value (null stays null). */
    public String getBaseUrl(String value) throws GeneralSecurityException {
        return value == null ? null : cryptoProvider.hash(value);
    }

    /** The keyed hash of a profile id (the profile id joined with the SDK id). */
    public String getSharedPreferences(String profileId) throws GeneralSecurityException {
        return cryptoProvider.hash(profileId);
    }

    /** The keyed hash of an image (the wallpaper): the hash of the SHA-256 digest of its pixels. */
    public String AppCore(Drawable drawable) throws GeneralSecurityException {
        Bitmap bitmap = toBitmap(drawable);
        ByteBuffer pixels = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(pixels);
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(pixels.array());
        return cryptoProvider.hash(Base64.encodeToString(digest, Base64.NO_WRAP));
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
