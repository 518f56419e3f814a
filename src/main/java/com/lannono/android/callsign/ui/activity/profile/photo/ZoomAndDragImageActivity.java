/*
 * Lets the user pan and zoom a picture behind a mask overlay, then crops a square from the visible
 * area, saves it as a JPEG and returns its path as the activity result. onCreate reads the URI and
 * optional file path from the launch intent and starts LoadImageTask, which decodes a downsampled,
 * rotation-corrected bitmap in the background. On the UI thread it is padded with a black border
 * and shown in the PinchImageView. The crop menu action runs CropImageTask, which maps the view's
 * current translation and scale back onto that padded bitmap. mOriginalBitmap is the shared state:
 * it is written by loading and bordering, then read by cropping.
 */
package com.lannono.android.callsign.ui.activity.profile.photo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.lannono.android.callsign.di.helpers.ImageLoader;
import com.lannono.android.callsign.profile.ProfilePictureController;
import com.lannono.android.callsign.ui.activity.CallsignActivity;
import com.lannono.android.callsign.ui.widget.MaskDrawable;
import com.lannono.app.R;
import com.lannono.core.helper.analytics.Screen;
import com.lannono.core.ui.widget.CallsignProgressBar;
import com.lannono.core.util.CreatorUtil;
import com.lannono.core.util.Log;
import com.lannono.core.util.type.BundleExtras;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public final class ZoomAndDragImageActivity extends CallsignActivity {
    private static final String TAG = ZoomAndDragImageActivity.class.getCanonicalName();
    /**
     * Pixels of black padding added on every side of the decoded bitmap, so the image can be
     * dragged past its own edges; also passed to configureZoom.
     */
    private static final int BORDER_SIZE = 300;
    private static final int SCALE = 10;

    private PinchImageView mPinchImage;
    private Bitmap mOriginalBitmap;
    private Uri mImageUri;
    private String mImagePath;
    private CallsignProgressBar mCallsignProgressBar;

    private MenuItem mMenuItemCropImage;

    /**
     * Builds the launch intent; imgUri is required (onCreate finishes without it), while imgPath
     * may be null and is only used to read EXIF rotation.
     */
    public static Intent getCallingIntent(final Context context,
                                          final Uri imgUri,
                                          final String imgPath) {
        final Intent intent = CreatorUtil.createIntent(context, ZoomAndDragImageActivity.class);
        intent.putExtra(BundleExtras.IMG_URI, imgUri);
        intent.putExtra(BundleExtras.IMG_PATH, imgPath);
        return intent;
    }

    @Override
    public Screen getScreen() {
        return Screen.NOT_TRACKED;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zoom_drag);

        addUpButton(R.drawable.cs_ic_clear_white_24dp, this::onUpClicked);

        mPinchImage = (PinchImageView) findViewById(R.id.zoom_drag_image);
        mCallsignProgressBar = (CallsignProgressBar) findViewById(R.id.cs_progress_indicator);
        final ImageView maskView = (ImageView) findViewById(R.id.zoom_drag_mask);
        final MaskDrawable mask = new MaskDrawable(getResources().getColor(R.color.cs_noir),
                                                   getResources().getDimension(R.dimen.padder));
        maskView.setImageDrawable(mask);

        final Intent intent = getIntent();
        mImageUri = intent.getParcelableExtra(BundleExtras.IMG_URI);
        mImagePath = intent.getStringExtra(BundleExtras.IMG_PATH);

        // Without a URI that has a path there is nothing to decode, so the screen closes before
        // any task starts.
        if (mImageUri == null || TextUtils.isEmpty(mImageUri.getPath())) {
            finishStartingActivity();
            return;
        }

        ProfilePictureController.revokePhotoPermission(this, mImageUri);

        // The menu item may not exist yet, which is why the enable/disable helpers check it for
        // null.
        new LoadImageTask(this).execute();
    }

    /**
     * A file path, when given, is preferred for reading EXIF rotation; otherwise the orientation
     * is queried through the content URI.
     */
    private float getImageDegree() {
        float degree;
        if (mImagePath != null) {
            degree = ImageLoader.readExifRotation(mImagePath);
        } else {
            degree = ImageLoader.queryOrientation(this, mImageUri);
        }
        return degree;
    }

    /**
     * Runs on LoadImageTask's background thread. It makes two passes over the URI: one reads only
     * the bounds, and a second, new stream does the real decode. The first stream is consumed by
     * the bounds pass, so it cannot be reused. IO errors are logged and leave mOriginalBitmap
     * unchanged.
     */
    private void getBitmapFromUri() {
        //set the dimensions
        final BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inJustDecodeBounds = true;
        try {
            InputStream inputStream = getContentResolver().openInputStream(mImageUri);
            BitmapFactory.decodeStream(inputStream, null, bitmapOptions);
            if (inputStream != null) {
                inputStream.close();
            }

            int outWidth = bitmapOptions.outWidth;
            int outHeight = bitmapOptions.outHeight;

            // No needs much memory. resize it.
            final int targetWidth = outWidth / 2;
            final int targetHeight = targetWidth * outHeight / outWidth;
            int scale = 1;
            // Each loop turn halves the width and doubles the sample size until a further halving
            // would drop below targetWidth. Example: a 1000 px wide image gives targetWidth 500,
            // one turn, and inSampleSize 2, so it decodes at 500 px.
            while (outWidth > 0 && outWidth / 2 >= targetWidth) {
                outWidth /= 2;
                outHeight /= 2;
                scale *= 2;
            }
            bitmapOptions.inJustDecodeBounds = false;
            // RGB_565 with no dithering or density scaling uses two bytes per pixel and keeps the
            // decoded size equal to the sampled size.
            bitmapOptions.inDither = false;
            bitmapOptions.inSampleSize = scale;
            bitmapOptions.inScaled = false;
            bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;

            inputStream = getContentResolver().openInputStream(mImageUri);
            mOriginalBitmap = BitmapFactory.decodeStream(inputStream, null, bitmapOptions);

            if (inputStream != null) {
                inputStream.close();
            }

            if (mOriginalBitmap != null) {
                float rotation = getImageDegree();
                // Rotation is applied after decoding, so the width and height later used by the
                // border and crop are those of the upright image.
                if (rotation != 0) {
                    mOriginalBitmap = ImageLoader.rotateBitmap(mOriginalBitmap, rotation);
                }
            }

        } catch (final IOException exp) {
            Log.e(TAG, exp.getMessage(), exp);
        }

    }

    /**
     * Bitmap.getConfig can return null for some pixel formats, so ARGB_8888 is the fallback when
     * creating the bordered copy.
     */
    private Bitmap.Config getConfig(Bitmap bitmap) {
        Bitmap.Config config = bitmap.getConfig();
        if (config == null) {
            config = Bitmap.Config.ARGB_8888;
        }
        return config;
    }

    /**
     * Runs on the UI thread from LoadImageTask.onPostExecute. It replaces mOriginalBitmap with a
     * copy that is 2 × BORDER_SIZE larger in each dimension. The image sits at offset (300, 300),
     * so cropImage works in the coordinates of the padded bitmap.
     */
    private void setBitmapWithBorderOnView() {
        if (mOriginalBitmap == null) {
            return;
        }

        //set border around bitmap
        Bitmap bitmapWithBorder = Bitmap.createBitmap(mOriginalBitmap.getWidth() + (BORDER_SIZE * 2),
                                                      mOriginalBitmap.getHeight() + (BORDER_SIZE * 2),
                                                      getConfig(mOriginalBitmap));
        final Canvas canvas = new Canvas(bitmapWithBorder);
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(mOriginalBitmap, BORDER_SIZE, BORDER_SIZE, null);

        mOriginalBitmap = bitmapWithBorder;
        mPinchImage.setImageBitmap(mOriginalBitmap);
        mPinchImage.configureZoom(SCALE, BORDER_SIZE, BORDER_SIZE);
        // Zoom is configured for the new bitmap and then reset, so the view starts from its
        // initial transform for this image.
        mPinchImage.resetZoom();

    }

    private void onUpClicked(final View view) {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_zoom_image, menu);
        // Takes the first menu item as the crop action, so the crop item must stay first in
        // menu_zoom_image.
        mMenuItemCropImage = menu.getItem(0);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.action_crop_image) {

            new CropImageTask(this).execute();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void disableCropMenuItem() {
        if (mMenuItemCropImage != null) {
            mMenuItemCropImage.setEnabled(false);
        }
    }

    private void enableCropMenuItem() {
        if (mMenuItemCropImage != null) {
            mMenuItemCropImage.setEnabled(true);
        }
    }

    /**
     * Skips null and already recycled bitmaps, so callers may pass bitmaps that were never
     * created.
     */
    private void recycleBitmap(final Bitmap... bitmaps) {
        if (bitmaps == null) {
            return;
        }

        for (final Bitmap bitmap : bitmaps) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Runs on CropImageTask's background thread and returns the saved file's absolute path, or
     * null when no bitmap is loaded or a step throws. The view's translation, with its sign
     * dropped, divided by the matrix X scale, gives the top-left corner in bitmap pixels. The view
     * size divided by scale gives the visible extent. Example: a 1000×1500 view at scale 2 with
     * translation (-400, -300) gives x 200, y 150, and a 500×750 region.
     */
    private String cropImage() {
        if (mOriginalBitmap == null) {
            return null;
        }

        try {
            final int translateX = (int) mPinchImage.getTranslateX();
            final int translateY = (int) mPinchImage.getTranslateY();

            final float[] values = new float[9];
            mPinchImage.matrix.getValues(values);
            final float scale = values[Matrix.MSCALE_X];
            int width = mPinchImage.getWidth();
            int height = mPinchImage.getHeight();

            final int offsetX = translateX > 0 ? translateX : -translateX;
            final int offsetY = translateY > 0 ? translateY : -translateY;

            int expectedWidth = (int) (width / scale);
            int expectedHeight = (int) (height / scale);

            final int x = (int) (offsetX / scale);
            final int y = (int) (offsetY / scale);

            // When the visible region is wider than tall, its width is recomputed from its height
            // using the view's own height-to-width ratio.
            if (expectedHeight < expectedWidth) {
                expectedWidth = (int) (expectedHeight / ((float) mPinchImage.getHeight() / mPinchImage.getWidth()));
            }

            // Clamps the region so it stops one pixel inside the padded bitmap's bottom and right
            // edges.
            if (y + expectedHeight > mOriginalBitmap.getHeight()) {
                expectedHeight = mOriginalBitmap.getHeight() - y - 1;
            }

            if (x + expectedWidth > mOriginalBitmap.getWidth()) {
                expectedWidth = mOriginalBitmap.getWidth() - x - 1;
            }

            final Bitmap rectBitmap = Bitmap.createBitmap(mOriginalBitmap,
                                                          x, y, expectedWidth, expectedHeight);

            width = rectBitmap.getWidth();
            height = rectBitmap.getHeight();

            final float circleWidth = getResources().getDimension(R.dimen.padder);
            // Side of the square to save, in bitmap pixels: the view width minus the circleWidth
            // dimension, divided by scale. Continuing the example with circleWidth 100: (1000 −
            // 100) / 2 / 2 × 2 = 450, centred at (25, 150) in the 500×750 region.
            float size = (mPinchImage.getWidth() - circleWidth)
                    / 2 / scale * 2;

            float x2 = (width - size) / 2;
            float y2 = (height - size) / 2;

            // The position may be negative.
            if (y2 < 0) {
                y2 = 0;
            }
            if (x2 < 0) {
                x2 = 0;
            }

            // Shrink the square if it runs past the bitmap's edge.
            if (y2 + size > rectBitmap.getHeight()) {
                size = rectBitmap.getHeight() - y2;
            }
            if (x2 + size > rectBitmap.getWidth()) {
                size = rectBitmap.getWidth() - x2;
            }

            // The float size is truncated to whole pixels. If the square would still run past the
            // bottom, the remaining height is used instead, and the same value serves as both
            // width and height.
            int squareSize;
            if ((y2 + size) > rectBitmap.getHeight()) {
                squareSize = (int) (rectBitmap.getHeight() - y2);
            } else {
                squareSize = (int) size;
            }
            final Bitmap croppedBitmap = Bitmap.createBitmap(rectBitmap, (int) x2, (int) y2,
                                                             squareSize, squareSize);

            // Always the same file in app-private storage, so each crop overwrites the previous
            // one. It is written at JPEG quality 100.
            File imageFile = new File(getFilesDir(), "callsign.jpg");
            final FileOutputStream fos = new FileOutputStream(imageFile);
            croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
            recycleBitmap(rectBitmap, croppedBitmap);
            return imageFile.getAbsolutePath();
        } catch (final IOException | IllegalArgumentException ex) {
            return null;
        }
    }

    /**
     * Holds the activity only weakly, so a pending crop does not keep a finished activity alive.
     * Each callback returns early if it has been collected.
     */
    private static class CropImageTask extends AsyncTask<Void, Void, String> {
        private final WeakReference<ZoomAndDragImageActivity> activityRef;

        CropImageTask(final ZoomAndDragImageActivity zoomAndDragImageActivity) {
            activityRef = new WeakReference<>(zoomAndDragImageActivity);
        }

        @Override
        protected String doInBackground(Void... params) {
            final ZoomAndDragImageActivity activity = activityRef.get();

            if (activity == null) {
                return null;
            }
            return activity.cropImage();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            final ZoomAndDragImageActivity activity = activityRef.get();

            if (activity != null) {
                activity.mCallsignProgressBar.setVisibility(View.VISIBLE);
                activity.disableCropMenuItem();
            }
        }

        @Override
        protected void onPostExecute(String imagePath) {
            final ZoomAndDragImageActivity activity = activityRef.get();

            if (activity == null) {
                return;
            }
            // The result is written into the activity's own launch intent. A parent activity, if
            // present, receives the result instead, and only the no-parent failure case adds the
            // error-message extra.
            final Intent intent = activity.getIntent();
            if (TextUtils.isEmpty(imagePath)) {
                if (activity.getParent() == null) {
                    intent.putExtra(BundleExtras.ERROR_MESSAGE, R.string.crop_image_out_of_bounds);
                    activity.setResult(RESULT_CANCELED, intent);
                } else {
                    activity.getParent().setResult(RESULT_CANCELED, intent);
                }
            } else {
                intent.putExtra(BundleExtras.IMG_PATH, imagePath);
                if (activity.getParent() == null) {
                    activity.setResult(RESULT_OK, intent);
                } else {
                    activity.getParent().setResult(RESULT_OK, intent);
                }
            }

            // Clears the view's bitmap and closes the screen whether the crop succeeded or not.
            activity.mCallsignProgressBar.setVisibility(View.GONE);
            activity.mPinchImage.setImageBitmap(null);
            activity.enableCropMenuItem();
            activity.finish();
        }
    }

    /**
     * Decoding happens off the UI thread, while bordering and showing the bitmap happen in
     * onPostExecute on the UI thread. The crop item stays disabled in between, so a crop cannot
     * start before a bitmap exists.
     */
    private static class LoadImageTask extends AsyncTask<Void, Void, Void> {
        private final WeakReference<ZoomAndDragImageActivity> activityRef;

        LoadImageTask(final ZoomAndDragImageActivity zoomAndDragImageActivity) {
            activityRef = new WeakReference<>(zoomAndDragImageActivity);
        }

        @Override
        protected Void doInBackground(final Void... params) {
            final ZoomAndDragImageActivity activity = activityRef.get();

            if (activity != null) {
                activity.getBitmapFromUri();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            final ZoomAndDragImageActivity activity = activityRef.get();

            if (activity != null) {
                activity.disableCropMenuItem();
                activity.mCallsignProgressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPostExecute(final Void aVoid) {
            super.onPostExecute(aVoid);
            final ZoomAndDragImageActivity activity = activityRef.get();

            if (activity != null) {
                activity.setBitmapWithBorderOnView();
                activity.mCallsignProgressBar.setVisibility(View.GONE);
                activity.enableCropMenuItem();
            }
        }
    }
}
