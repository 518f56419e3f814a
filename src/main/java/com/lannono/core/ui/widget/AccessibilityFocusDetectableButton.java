/*
 * Button that decides whether a click should count, given the accessibility state. It keeps the
 * focus flag from the last accessibility node info built for it. isValidClick accepts a click when
 * accessibility mode is off or when that flag is set.
 */
package com.lannono.core.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityNodeInfo;

import com.lannono.core.util.Accessibility;

public class AccessibilityFocusDetectableButton extends AppCompatButton {

    private final Accessibility mAccessibility;
    /**
     * Stays false until the framework first builds node info for this view, so early clicks in
     * accessibility mode are rejected.
     */
    private boolean mAccessibilityFocused;

    public AccessibilityFocusDetectableButton(Context context) {
        super(context);
        mAccessibility = new Accessibility(getContext());
    }

    public AccessibilityFocusDetectableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAccessibility = new Accessibility(getContext());
    }

    public AccessibilityFocusDetectableButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mAccessibility = new Accessibility(getContext());
    }

    public boolean isValidClick() {
        final boolean isAccessibilityEnabled = mAccessibility.isAccessibilityModeEnabled();

        return !isAccessibilityEnabled || isAccessibilityFocusedCompat();
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        mAccessibilityFocused = info.isAccessibilityFocused();
    }

    private boolean isAccessibilityFocusedCompat() {
        return mAccessibilityFocused;
    }
}
