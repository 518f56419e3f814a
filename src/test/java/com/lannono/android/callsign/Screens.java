package com.lannono.android.callsign;

import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lannono.app.R;
import com.lannono.sdk.internal.PinActivity;
import com.lannono.sdk.internal.PinPadBaseActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a run: lets the main looper and the app's background work settle, and reads back what the
 * screen shows, as a user would see it.
 */
public final class Screens {

    private Screens() {
    }

    /** Gives the emulated device a screen lock, as most devices have. */
    public static void lockScreenWithPin() {
        KeyguardManager keyguard = (KeyguardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.KEYGUARD_SERVICE);
        shadowOf(keyguard).setIsDeviceSecure(true);
        shadowOf(keyguard).setIsKeyguardSecure(true);
    }

    /** Gives the installed app a signing certificate, as every installed app has. */
    public static void signApp() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures =
                new Signature[]{new Signature("308201a2".getBytes(java.nio.charset.StandardCharsets.US_ASCII))};
    }

    /** Runs the main looper until it has had nothing to do for a second (at most {@code seconds}). */
    public static void settle(int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                if (System.currentTimeMillis() - quietSince > 1000) {
                    return;
                }
            } else {
                shadowOf(Looper.getMainLooper()).idle();
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(20);
        }
    }

    /** The visible texts of the activity and of the dialog shown over it, one a line; buttons in brackets. */
    public static String describe(Activity activity) {
        StringBuilder out = new StringBuilder();
        out.append("== ").append(activity.getClass().getSimpleName()).append('\n');
        describe(activity.getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("== dialog\n");
            describe(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    /**
     * Answers the PIN screen that the activity started: the PIN is typed and its result handed back. Returns the
     * prompt that the PIN pad showed.
     */
    public static String confirmWithPin(Activity host, String pin) throws InterruptedException {
        Intent pinIntent = shadowOf(host).getNextStartedActivity();
        PinActivity pinPad = Robolectric.buildActivity(PinActivity.class, pinIntent).setup().get();
        settle(2);
        String prompt = padPrompt(pinPad);
        typePin(pinPad, pin);
        settle(10);
        shadowOf(host).receiveResult(pinIntent, shadowOf(pinPad).getResultCode(), shadowOf(pinPad).getResultIntent());
        settle(10);
        return prompt;
    }

    /** The prompt above the keys of the PIN pad that the screen shows now. */
    public static String padPrompt(PinPadBaseActivity screen) {
        return ((TextView) screen.getCurrentFragment().getView().findViewById(R.id.pin_title)).getText().toString();
    }

    /** Clicks the button of the shown dialog that has this text. */
    public static void clickDialogButton(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button button = findButton(dialog.getWindow().getDecorView(), text);
        if (button == null) {
            throw new AssertionError("No button " + text);
        }
        tap(button);
    }

    /** Types the digits on the PIN pad that the activity shows, a touch on each key as a finger would. */
    public static void typePin(Activity activity, String digits) {
        View root = activity.getWindow().getDecorView();
        for (int i = 0; i < digits.length(); i++) {
            char digit = digits.charAt(i);
            View key = findButton(root, String.valueOf(digit));
            if (key == null) {
                throw new AssertionError("No key " + digit);
            }
            assertUncovered(key);
            int[] at = new int[2];
            key.getLocationInWindow(at);
            // Each digit is touched at another spot of its key: 1/5, 2/5, ... of its width and height for four.
            float spot = (i + 1f) / (digits.length() + 1);
            float x = at[0] + key.getWidth() * spot;
            float y = at[1] + key.getHeight() * spot;
            long now = android.os.SystemClock.uptimeMillis();
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Taps the view as a finger would: it fails while a dialog (a spinner too) covers the view's window. */
    public static void tap(View view) {
        assertUncovered(view);
        view.performClick();
    }

    /** Types the text into the field as a finger would: it fails while a dialog covers the field's window. */
    public static void type(EditText field, String text) {
        assertUncovered(field);
        field.setText(text);
    }

    /** Taps the item of the activity's action bar as a finger would: it fails while a dialog covers the activity. */
    public static void clickMenuItem(Activity activity, int id) {
        assertUncovered(activity.findViewById(android.R.id.content));
        shadowOf(activity).clickMenuItem(id);
    }

    /**
     * On a device a dialog takes every touch on the windows of its activity beneath it: fails when a dialog of the
     * view's activity, shown after the view's own window, still shows.
     */
    public static void assertUncovered(View view) {
        Activity owner = activityOf(view.getContext());
        boolean above = view.getRootView() == owner.getWindow().getDecorView();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (above && dialog.isShowing() && activityOf(dialog.getContext()) == owner) {
                throw new AssertionError("A dialog covers " + owner.getClass().getSimpleName() + ":\n"
                        + describe(owner));
            }
            above |= dialog.getWindow() != null && dialog.getWindow().peekDecorView() == view.getRootView();
        }
    }

    private static Activity activityOf(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    private static Button findButton(View view, String text) {
        return findText(view, text, Button.class);
    }

    /** The first view of the type in the tree under the view that shows this text, or null. */
    public static <T extends TextView> T findText(View view, String text, Class<T> type) {
        if (type.isInstance(view) && text.contentEquals(((TextView) view).getText())) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findText(group.getChildAt(i), text, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void describe(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.append(view instanceof Button ? "[" + text + "]" : text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), out);
            }
        }
    }
}
