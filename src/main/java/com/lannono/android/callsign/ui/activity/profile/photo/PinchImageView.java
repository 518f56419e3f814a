package com.lannono.android.callsign.ui.activity.profile.photo;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * An image that the user zooms with two fingers and drags with one. The image always covers the view; its
 * scale and translation are in {@link #matrix}.
 */
public class PinchImageView extends AppCompatImageView {

    /** The image's current transformation: scale, then translation. */
    public final Matrix matrix = new Matrix();

    private final ScaleGestureDetector scaleDetector;
    private final float[] values = new float[9];

    private int maxZoom = 1;
    private int borderX;
    private int borderY;
    private float minScale = 1f;
    private float lastX;
    private float lastY;
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;

    public PinchImageView(Context context) {
        this(context, null);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
    }

    /**
     * @param maxZoom how many times the fitted image may be enlarged
     * @param borderX width of the frame added left and right of the photo
     * @param borderY height of the frame added above and below the photo
     */
    public void configureZoom(int maxZoom, int borderX, int borderY) {
        this.maxZoom = Math.max(1, maxZoom);
        this.borderX = borderX;
        this.borderY = borderY;
    }

    /**
     * Scales the photo (without its frame) to cover the view and centres it.
     */
    public void resetZoom() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (drawable == null || viewWidth == 0 || viewHeight == 0) {
            post(this::resetZoomIfLaidOut);
            return;
        }
        int imageWidth = drawable.getIntrinsicWidth();
        int imageHeight = drawable.getIntrinsicHeight();
        int photoWidth = Math.max(1, imageWidth - 2 * borderX);
        int photoHeight = Math.max(1, imageHeight - 2 * borderY);

        minScale = Math.max((float) viewWidth / imageWidth, (float) viewHeight / imageHeight);
        float scale = Math.max(minScale, Math.max((float) viewWidth / photoWidth, (float) viewHeight / photoHeight));

        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate((viewWidth - imageWidth * scale) / 2f, (viewHeight - imageHeight * scale) / 2f);
        applyMatrix();
    }

    private void resetZoomIfLaidOut() {
        if (getDrawable() != null && getWidth() > 0 && getHeight() > 0) {
            resetZoom();
        }
    }

    public float getTranslateX() {
        matrix.getValues(values);
        return values[Matrix.MTRANS_X];
    }

    public float getTranslateY() {
        matrix.getValues(values);
        return values[Matrix.MTRANS_Y];
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = event.getPointerId(0);
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE: {
                int index = event.findPointerIndex(activePointerId);
                if (index >= 0) {
                    float x = event.getX(index);
                    float y = event.getY(index);
                    if (!scaleDetector.isInProgress()) {
                        matrix.postTranslate(x - lastX, y - lastY);
                        applyMatrix();
                    }
                    lastX = x;
                    lastY = y;
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                int index = event.getActionIndex();
                if (event.getPointerId(index) == activePointerId) {
                    int newIndex = index == 0 ? 1 : 0;
                    activePointerId = event.getPointerId(newIndex);
                    lastX = event.getX(newIndex);
                    lastY = event.getY(newIndex);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Keeps the image covering the view, then shows the matrix.
     */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            matrix.getValues(values);
            float scaledWidth = drawable.getIntrinsicWidth() * values[Matrix.MSCALE_X];
            float scaledHeight = drawable.getIntrinsicHeight() * values[Matrix.MSCALE_Y];
            float dx = clampShift(values[Matrix.MTRANS_X], scaledWidth, getWidth());
            float dy = clampShift(values[Matrix.MTRANS_Y], scaledHeight, getHeight());
            matrix.postTranslate(dx, dy);
        }
        setImageMatrix(matrix);
    }

    private static float clampShift(float translation, float contentSize, int viewSize) {
        if (contentSize <= viewSize) {
            return (viewSize - contentSize) / 2f - translation;
        }
        if (translation > 0) {
            return -translation;
        }
        if (translation + contentSize < viewSize) {
            return viewSize - (translation + contentSize);
        }
        return 0f;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            matrix.getValues(values);
            float current = values[Matrix.MSCALE_X];
            float target = Math.max(minScale, Math.min(minScale * maxZoom, current * detector.getScaleFactor()));
            float factor = target / current;
            matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
            applyMatrix();
            return true;
        }
    }
}
