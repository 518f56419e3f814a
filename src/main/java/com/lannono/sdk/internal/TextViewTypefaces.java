package com.lannono.sdk.internal;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Applies typefaces to text views. A null view or typeface is ignored.
 */
public class TextViewTypefaces {

    public static void setTypeface(TextView textView, Typeface typeface) {
        if (textView != null && typeface != null) {
            textView.setTypeface(typeface);
        }
    }

    public static void setBold(TextView textView) {
        if (textView != null) {
            // A null typeface with BOLD makes Android use the default family in bold.
            textView.setTypeface(null, Typeface.BOLD);
        }
    }

}
