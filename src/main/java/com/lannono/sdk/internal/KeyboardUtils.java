/*
 * Static helpers that show, hide or toggle the on-screen keyboard through the system
 * InputMethodManager. Hiding targets an activity's focused view first and falls back to a view
 * found by id, and every public method does nothing when given null.
 */
package com.lannono.sdk.internal;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.ids.IdRes;

public class KeyboardUtils {

    public static final long DELAY_MS = 50L;

    private static void hideSoftInputKeyboard(Activity activity, int viewId) {
        if (activity != null) {
            View focusedView = activity.getCurrentFocus();
            if (focusedView != null) {
                //hides the keyboard if a view has current focus in the specified activity
                hideKeyboardFromView(activity, focusedView);
                return;
            }

            View peekView = activity.findViewById(viewId);
            // The window token check skips a view that is not attached to a window, since hiding
            // works through the token of a live window.
            if (peekView != null && peekView.getWindowToken() != null) {
                //hides the keyboard if the specified id is found in the specified activity
                hideKeyboardFromView(activity, peekView);
            }
        }
    }

    private static void hideKeyboardFromView(Activity activity, View focusedView) {
        InputMethodManager imm = getInputMethodManager(activity);
        imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
    }

    private static InputMethodManager getInputMethodManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void showKeyboard(View view) {
        if (view != null) {
            InputMethodManager inputManager = getInputMethodManager(view.getContext());
            inputManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(Activity activity) {
        if (activity != null) {
            // The root view id is the fallback target when nothing in the activity has focus.
            hideSoftInputKeyboard(activity, IdRes.root_view);
        }
    }

    public static void toggleKeyboard(Context context) {
        if (context != null) {
            InputMethodManager inputManager = getInputMethodManager(context);
            // The same SHOW_IMPLICIT flag is passed as both the show flags and the hide flags.
            inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
