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
     * The touch at {@code x} pixels, measured from the left edge at {@code offsetX} of a view {@code width} pixels
     * wide, in density-independent pixels ({@code scale} pixels each) from that edge.
     */
    public static float getDpX(int width, float x, float offsetX, float scale) {
        return (x - offsetX) / scale;
    }

    /**
     * The touch at {@code y} pixels, measured from the top edge at {@code offsetY} of a view {@code height} pixels
     * high, in density-independent pixels ({@code scale} pixels each) from that edge.
     */
    public static float getDpY(int height, float y, float offsetY, float scale) {
        return (y - offsetY) / scale;
    }
}
