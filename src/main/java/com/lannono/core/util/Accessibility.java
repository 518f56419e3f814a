package com.lannono.core.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

/**
 * Helpers for screen readers (TalkBack).
 */
public class Accessibility {
    private final AccessibilityManager accessibilityManager;

    public Accessibility(Context context) {
        this.accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
    }

    /**
     * True when a screen reader explores the screen by touch.
     */
    public boolean isAccessibilityModeEnabled() {
        return accessibilityManager != null && accessibilityManager.isEnabled()
                && accessibilityManager.isTouchExplorationEnabled();
    }

    public static void announce(View view, String message) {
        if (view != null && !TextUtils.isEmpty(message)) {
            view.announceForAccessibility(message);
        }
    }

    public static void announce(View view, int messageResource) {
        if (view != null) {
            announce(view, view.getContext().getString(messageResource));
        }
    }

    /**
     * Moves the screen reader's focus to {@code view}.
     */
    public static void requestFocus(View view) {
        if (view != null) {
            view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            view.performAccessibilityAction(android.view.accessibility.AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
        }
    }

    /**
     * Spells a code character by character, so that it is read digit by digit.
     */
    public static String getCodeContentDescription(String code) {
        if (code == null) {
            return null;
        }
        StringBuilder description = new StringBuilder();
        for (int i = 0; i < code.length(); i++) {
            if (i > 0) {
                description.append(' ');
            }
            description.append(code.charAt(i));
        }
        return description.toString();
    }
}
