/*
 * Turns base64 image text into a BitmapDrawable, either returned to the caller or, through an
 * instance, set on its ImageView. loadDrawable takes a data-URI style string and keeps only the
 * part after the first comma via getPayload, while load decodes its argument as plain base64 with
 * no stripping.
 */
package com.lannono.sdk.internal;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.ImageView;

public class Base64ImageLoader
{
    private final ImageView imageView;
    private final Resources resources;
    
    public Base64ImageLoader(final ImageView imageView, final Resources resources) {
        this.imageView = imageView;
        this.resources = resources;
    }
    
    static BitmapDrawable loadDrawable(final String bitmapString, final Resources resources) throws Exception {
        final String base64 = getPayload(bitmapString);
        return (base64 != null) ? decodeDrawable(base64, resources) : null;
    }
    
    public static String getPayload(final String bitmapString) {
        // Without a comma there is no payload, so null is returned instead of decoding the whole
        // string.
        if (TextUtils.isEmpty(bitmapString) || !bitmapString.contains(",")) {
            return null;
        }
        final String[] split;
        final String[] parts = split = bitmapString.split(",");
        final int length = split.length;
        final int n = 1;
        // For "data:image/png;base64,AAAA" parts[1] is "AAAA"; a string ending in a comma splits
        // to one element and yields null, and text after a second comma is dropped.
        if (length <= n || TextUtils.isEmpty(parts[n])) {
            return null;
        }
        return parts[n].trim();
    }
    
    public void load(final String bitmapString) {
        this.imageView.setImageDrawable(decodeDrawable(bitmapString, this.resources));
    }
    
    private static BitmapDrawable decodeDrawable(final String base64, final Resources resources) {
        // Flag 0 is Base64.DEFAULT; malformed input makes decode throw IllegalArgumentException.
        final byte[] bytes = Base64.decode(base64, 0);
        // decodeByteArray returns null for bytes that are not an image, leaving the drawable
        // without a bitmap.
        final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        return new BitmapDrawable(resources, bitmap);
    }
}
