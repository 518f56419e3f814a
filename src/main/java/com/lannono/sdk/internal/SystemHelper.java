/*
 * Provides, through a lazily created singleton, instance-method access to static helpers: image
 * decoding, screen coordinate math, string emptiness checks, app-state lookup and SensorManager
 * orientation math. Each method delegates without storing any state.
 */
package com.lannono.sdk.internal;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.SensorManager;
import android.text.TextUtils;

import com.lannono.core.util.UiUtils;

public class SystemHelper {

    private static volatile SystemHelper instance;

    /**
     * Double-checked locking; the volatile field ensures another thread never sees a partly built
     * instance, and only the first caller takes the lock.
     */
    public static SystemHelper getInstance() {
        if (instance == null) {
            synchronized (SystemHelper.class) {
                if (instance == null) {
                    instance = new SystemHelper();
                }
            }
        }
        return instance;
    }

    public BitmapDrawable loadBitmap(String base64image, Resources resources) throws Exception{
        return Base64ImageLoader.loadDrawable(base64image, resources);
    }

    public float getDpX(int width, float x, float offsetX, float scale) {
        return UiUtils.getDpX(width, x, offsetX, scale);
    }

    public float getDpY(int height, float y, float offsetY, float scale) {
        return UiUtils.getDpY(height, y, offsetY, scale);
    }

    public boolean isNullOrEmpty(String value) {
        return TextUtils.isEmpty(value);
    }

    public boolean isDeleteAppInProgress(){
        return AppState.isDeleteAppInProgress();
    }

    public float[] getOrientation(float[] in, float[] out){
        return SensorManager.getOrientation(in,out);
    }

    public boolean isEmpty(String str){
        // Gives the same answer as isNullOrEmpty but tests directly, without calling TextUtils.
        return str == null || str.length() == 0;
    }
    public boolean getRotationMatrix(float[] R, float[] gravity, float[] geomagnetic){
        // Passes null for the inclination matrix; it returns false when SensorManager cannot
        // compute a rotation, and R should not be used in that case.
        return SensorManager.getRotationMatrix(R,null,gravity,geomagnetic);
    }
}
