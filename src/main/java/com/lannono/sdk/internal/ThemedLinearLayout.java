/*
 * LinearLayout subclass that adds no behaviour. Its two constructors allow creating it from code
 * or by XML inflation with attributes.
 */
package com.lannono.sdk.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ThemedLinearLayout extends LinearLayout{


    public ThemedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public ThemedLinearLayout(Context context) {
        super(context);
    }
}
