package com.lannono.core.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Small view helpers.
 */
public final class UiUtils {

    private UiUtils() {
    }

    /**
     * Opens a bottom sheet dialog fully expanded once it is shown (otherwise it opens half collapsed).
     */
    public static void fixSetStateExpandedForBottomSheetDialog(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface shownDialog) {
                FrameLayout bottomSheet = ((Dialog) shownDialog).findViewById(android.support.design.R.id.design_bottom_sheet);
                if (bottomSheet != null) {
                    BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });
    }

    public static void removeOnGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (view != null) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Tints the background (the underline of an input field) of {@code view}.
     */
    public static void setColor(View view, int color) {
        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(color));
    }

    public static void setFadeAnimation(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Maps the pixel {@code px} of a width of {@code widthPt} pixels onto the range [minX, maxX].
     */
    public static float getDpX(int px, float widthPt, float maxX, float minX) {
        return scale(px, widthPt, maxX, minX);
    }

    /**
     * Maps the pixel {@code px} of a height of {@code heightPt} pixels onto the range [minY, maxY].
     */
    public static float getDpY(int px, float heightPt, float maxY, float minY) {
        return scale(px, heightPt, maxY, minY);
    }

    private static float scale(int px, float size, float max, float min) {
        if (size <= 0) {
            return min;
        }
        float value = min + (max - min) * px / size;
        return Math.max(min, Math.min(max, value));
    }
}
