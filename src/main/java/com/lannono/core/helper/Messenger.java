/*
 * Shows one message to the user, built in a fluent style from text or a string resource,
 * optionally marked as an error, tied to an activity or delayed. show() settles the text and then
 * posts the display to the main thread, either at once or after SNACKBAR_DELAY milliseconds. At
 * display time it finds the activity's root view, falling back to the current activity, and shows
 * a styled Snackbar there; with no root view it shows a Toast instead. Error messages get error
 * colours, a long duration and the default error text when the text is empty.
 */
package com.lannono.core.helper;

import android.support.design.R;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.ids.ColorRes;
import app.ids.IdRes;
import app.lib.core.StringRes;

import com.lannono.core.AppCore;
import com.lannono.core.util.Accessibility;

public class Messenger {
    /**
     * Delay in milliseconds before a withDelay() message appears.
     */
    public static final int SNACKBAR_DELAY = 200;

    private static final String TAG = Messenger.class.getName();

    private boolean mIsDelayed = false;

    private boolean mIsError = false;

    private String mMessage;

    public Messenger() {
    }

    public Messenger(int messageResource) {
        // Resolves the resource to text right away through the application context.
        mMessage = AppCore.getContext().getString(messageResource);
    }

    public Messenger(String message) {
        mMessage = message;
    }

    public Messenger asError() {
        mIsError = true;
        return this;
    }

    private static String checkErrorMessage(String errorMessage) {
        // Null or empty text becomes the default_error string, so asError() with no message still
        // shows that default.
        return TextUtils.isEmpty(errorMessage) ? AppCore.getContext().getString(StringRes.default_error) : errorMessage;
    }

    private static View getRootView(Activity activity) {
        return activity.findViewById(IdRes.root_view);
    }

    private static View getView(@Nullable Activity activity) {
        // A null activity falls back to the app's current activity; if both are null this returns
        // null and the caller shows a Toast instead.
        activity = activity == null ? AppCore.getCurrentActivity() : activity;
        if (activity != null) {
            return Messenger.getRootView(activity);
        }
        return null;
    }

    public Messenger inActivity(Activity activity) {
        mActivity = activity;
        return this;
    }

    private Activity mActivity;

    public void show() {
        // Normalised before the empty check, so an error with no text still shows the default
        // while a plain message with no text shows nothing.
        mMessage = mIsError
                ? checkErrorMessage(mMessage)
                : mMessage;
        if (TextUtils.isEmpty(mMessage)) return;

        // Both branches post to the main looper, so show() may be called from a background thread;
        // the runnable reads mActivity, mMessage and mIsError when it runs, not when it is posted.
        if (mIsDelayed) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            showMessage(mActivity, mMessage, mIsError);
                        }
                    },
                    SNACKBAR_DELAY);
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showMessage(mActivity, mMessage, mIsError);
                }
            });
        }
    }

    private static void setBackground(boolean isError, View snackbarView) {
        final int color = isError ? ColorRes.error_background : ColorRes.message_background;
        snackbarView.setBackgroundColor(ContextCompat.getColor(AppCore.getContext(), color));
    }

    private static void setTextColor(boolean isError, View snackbarView) {
        final int color = isError ? ColorRes.error_text : ColorRes.message_text;
        ((TextView) snackbarView.findViewById(R.id.snackbar_text)).setTextColor(ContextCompat.getColor(AppCore.getContext(), color));
    }

    private static void setStyle(Snackbar snackbar, boolean isError) {
        View snackbarView = snackbar.getView();
        setBackground(isError, snackbarView);
        setTextColor(isError, snackbarView);
    }

    private void showMessage(Activity activity, String message, boolean isError) {
        View rootView = getView(activity);
        if (rootView != null) {
            if (!TextUtils.isEmpty(message)) {
                // Errors stay up longer (LENGTH_LONG) than plain messages (LENGTH_SHORT).
                Snackbar snackbar = Snackbar.make(
                        rootView,
                        isError
                                ? checkErrorMessage(message)
                                : message,
                        isError
                                ? Snackbar.LENGTH_LONG
                                : Snackbar.LENGTH_SHORT);
                setStyle(snackbar, isError);
                snackbar.show();
                // Sends the same text to accessibility services as an announcement.
                Accessibility.announce(rootView, message);
            }
        } else {
            // Reached when no view has the root_view id or no activity is available; the Toast has
            // no error colours, only the longer duration.
            showToast(message, isError);
        }
    }

    public Messenger withDelay() {
        mIsDelayed = true;
        return this;
    }

    public static void showToast(int messageResource, boolean isError) {
        CharSequence message = AppCore.getContext().getText(messageResource);
        // A null text skips the Toast entirely.
        if (message != null) {
            showToast(message.toString(), isError);
        }
    }

    private static void showToast(final String message, boolean isError) {
        final Context context = AppCore.getContext();
        // Posts through the application context's main looper, so this may be called from any
        // thread.
        Handler handler = new Handler(context.getMainLooper());
        handler.post(
                () -> Toast.makeText(context, message, isError ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT)
                        .show()
        );
    }
}
