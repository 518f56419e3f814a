package com.lannono.android.callsign.di.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.content.res.AppCompatResources;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.lannono.android.callsign.image.CircleImageTransform;
import com.lannono.app.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.IOException;
import java.util.Locale;

/**
 * Loads the images of the feed, the profile and the request details (through Picasso), draws the letter
 * placeholders shown when there is no image, and reads and applies the rotation of picked photos.
 */
public final class ImageLoader {

    private static final int PLACEHOLDER_SIZE_PX = 200;

    private ImageLoader() {
    }

    public static void cancelLoad(Context context, ImageView imageView) {
        Picasso.with(context).cancelRequest(imageView);
    }

    public static void loadResourceImage(Context context, int imageRes, ImageView imageView, int errorRes) {
        Picasso.with(context).load(imageRes).error(errorRes).into(imageView);
    }

    /**
     * Loads the image at the URL (with the size suffix appended), showing the name's letter meanwhile and on error.
     */
    public static void loadImageWithPlaceholder(Context context, String imageUrl, ImageView imageView,
                                                String sizeSuffix, String name, boolean circle) {
        Drawable placeholder = createPlaceholder(context.getResources(), name);
        if (TextUtils.isEmpty(imageUrl)) {
            imageView.setImageDrawable(placeholder);
            return;
        }
        String url = sizeSuffix != null ? imageUrl + sizeSuffix : imageUrl;
        RequestCreator request = Picasso.with(context).load(url).placeholder(placeholder).error(placeholder);
        if (circle) {
            request = request.transform(new CircleImageTransform());
        }
        request.into(imageView);
    }

    public static void loadImage(Activity activity, String imageUrl, ImageView imageView, String name) {
        loadImageWithPlaceholder(activity, imageUrl, imageView, null, name, false);
    }

    public static void showPlaceholder(ImageView imageView, Resources resources, String name) {
        imageView.setImageDrawable(createPlaceholder(resources, name));
    }

    /**
     * Shows the profile picture in a circle, or the name's letter when there is no picture.
     */
    public static void loadImageOrPlaceholder(String name, ImageView imageView, String imageUrl) {
        loadImageWithPlaceholder(imageView.getContext(), imageUrl, imageView, null, name, true);
    }

    public static void setButtonIcon(Context context, int iconRes, Button button) {
        Drawable icon = AppCompatResources.getDrawable(context, iconRes);
        button.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
    }

    /**
     * @return the rotation in degrees that the photo file's EXIF orientation asks for
     */
    public static float readExifRotation(String imagePath) {
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90f;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180f;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270f;
                default:
                    return 0f;
            }
        } catch (IOException e) {
            return 0f;
        }
    }

    /**
     * @return the rotation in degrees that the media store records for the picked image
     */
    public static float queryOrientation(Context context, Uri imageUri) {
        if (imageUri == null) {
            return 0f;
        }
        String[] projection = {MediaStore.Images.ImageColumns.ORIENTATION};
        try (Cursor cursor = context.getContentResolver().query(imageUri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (RuntimeException e) {
            // The provider has no orientation column.
        }
        return 0f;
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        if (degrees == 0f) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Draws the first letter of the name, white on the accent colour, in a circle.
     */
    private static Drawable createPlaceholder(Resources resources, String name) {
        Bitmap bitmap = Bitmap.createBitmap(PLACEHOLDER_SIZE_PX, PLACEHOLDER_SIZE_PX, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        float radius = PLACEHOLDER_SIZE_PX / 2f;

        Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(resources.getColor(R.color.cs_accent));
        canvas.drawCircle(radius, radius, radius, circlePaint);

        String letter = TextUtils.isEmpty(name) ? "" : name.trim().substring(0, Math.min(1, name.trim().length()))
                .toUpperCase(Locale.getDefault());
        if (!letter.isEmpty()) {
            Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(radius);
            textPaint.setTextAlign(Paint.Align.CENTER);
            Rect bounds = new Rect();
            textPaint.getTextBounds(letter, 0, letter.length(), bounds);
            canvas.drawText(letter, radius, radius + bounds.height() / 2f, textPaint);
        }
        return new BitmapDrawable(resources, bitmap);
    }
}
