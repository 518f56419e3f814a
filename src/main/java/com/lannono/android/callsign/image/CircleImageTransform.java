/*
 * Picasso transformation that crops a bitmap to its centered square and draws it as a circle over
 * a white disc, which leaves a white ring about 2 pixels wide.
 */
package com.lannono.android.callsign.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

public class CircleImageTransform implements Transformation {
    @Override public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());

        // Offsets center the crop: a 300x200 source gives size 200, x = 50 and y = 0.
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Bitmap squaredBitmap = Bitmap.createBitmap(source, x, y, size, size);
        // createBitmap can return the source itself when the crop covers all of it, so the source
        // is recycled only when a new bitmap was made.
        if (squaredBitmap != source) {
            source.recycle();
        }

        Bitmap bitmap = Bitmap.createBitmap(size, size, squaredBitmap.getConfig());

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(squaredBitmap, BitmapShader.TileMode.CLAMP,
            BitmapShader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        float r = size / 2f;

        Paint p = new Paint();
        p.setColor(Color.WHITE);
        p.setAntiAlias(true);

        canvas.drawCircle(r, r, r, p);

        // The shader clamps edge pixels, and the smaller radius lets the white disc show around
        // the image.
        canvas.drawCircle(r, r, r - 2, paint);

        squaredBitmap.recycle();
        return bitmap;
    }

    @Override public String key() {
        return "circle_ring";
    }
}
