/*
 * ProgressBar that, below Lollipop, tints its own indeterminate drawable with the progress
 * indicator color.
 */
package com.lannono.core.ui.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import app.ids.ColorRes;
import app.ids.IdRes;

import com.lannono.core.util.VersionUtils;

public class CallsignProgressBar extends ProgressBar {

    public CallsignProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!VersionUtils.isAtLeastLollipop()) {
            // View.findViewById matches the view itself, and a ProgressBar has no children. The
            // lookup therefore succeeds only when this bar's own ID is cs_progress_indicator;
            // otherwise construction fails.
            final ProgressBar progressBar = (ProgressBar) findViewById(IdRes.cs_progress_indicator);

            if (progressBar == null) {
                throw new IllegalStateException("ProgressBar's ID must be 'cs_progress_indicator' to assure correct color");
            }

            final int color = ContextCompat.getColor(context, ColorRes.progress_indicator_color);
            // Pre-Lollipop the indeterminate drawable is tinted manually
            progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }
}
