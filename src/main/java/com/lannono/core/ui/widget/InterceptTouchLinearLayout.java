/*
 * LinearLayout that records how many pointers were down in the last event it saw while deciding
 * interception, without changing whether it intercepts.
 */
package com.lannono.core.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class InterceptTouchLinearLayout extends LinearLayout {

    /**
     * Zero until the first event reaches onInterceptTouchEvent. Events that no longer pass through
     * interception leave it unchanged.
     */
    private int mPointerCount;

    public InterceptTouchLinearLayout(Context context) {
        super(context);
    }

    public InterceptTouchLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptTouchLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getPointerCount() {
        return mPointerCount;
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        mPointerCount = ev.getPointerCount();
        return super.onInterceptTouchEvent(ev);
    }
}
