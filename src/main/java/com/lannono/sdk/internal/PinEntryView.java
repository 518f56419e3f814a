package com.lannono.sdk.internal;

import android.app.Activity;
import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.ids.IdRes;
import app.ids.LayoutRes;
import app.ids.StringRes2;

import com.lannono.core.AppCore;
import com.lannono.core.ui.fragment.dialog.ProgressIndicator;
import com.lannono.core.ui.widget.InterceptTouchLinearLayout;
import com.lannono.core.util.Accessibility;

public class PinEntryView {
    private static final String TAG = "com.lannono.sdk.internal.MICGcTWfFMk1elI";
    private final Activity activity;
    private View root;
    private TextView titleView;
    private TextView errorView;
    private ImageButton backspaceButton;
    private PinIndicator indicator;
    private RectangleDrawer drawer;
    private PinListener listener;


    private final KeypadView.PressCallback keypadListener = new KeypadListener();
    private KeypadView pressListener;


    private View.OnClickListener backspaceClickListener = new BackspaceClickListener();

    private void bindBackspace() {
        backspaceButton.setOnClickListener(backspaceClickListener);
    }

    public final void updateBackspaceDescription(boolean enabled) {
        final Context ctx = backspaceButton.getContext();
        final int resId;
        if (enabled) {
            resId = StringRes2.pin_backspace_enabled;
        } else {
            resId = StringRes2.pin_backspace_disabled;
        }
        backspaceButton.setContentDescription(ctx.getString(resId));
        Accessibility.requestFocus(titleView);
    }

    public final void resetIndicator() {
        indicator.reset();
    }

    private static void updateSdkBadge(ImageView iv) {
        int vis = AppCore.isAppUsingCallsignSdk() ? View.VISIBLE : View.GONE;
        iv.setVisibility(vis);
    }

    public static void hideProgress() {
        ProgressIndicator.Factory.getInstance().hide("PIN");
    }

    public final void setPinLength(int maxLength, boolean showDotsInBoxes) {
        if (maxLength <= 0) {
            throw new IllegalArgumentException("PIN size has to be greater than 0");
        }
        indicator = PinIndicator.create(activity, showDotsInBoxes);
        indicator.setTotal(maxLength);
    }

    public static void showProgress() {
        ProgressIndicator.Factory.getInstance().show("PIN");
    }

    public final View inflate(LayoutInflater inflater, ViewGroup parent) {
        root = inflater.inflate(LayoutRes.pin_entry, parent, false);
        titleView = (TextView) root.findViewById(IdRes.pin_title);
        errorView = (TextView) root.findViewById(IdRes.pin_error);
        backspaceButton = (ImageButton) root.findViewById(IdRes.pin_backspace);
        ImageView badgeView = (ImageView) root.findViewById(IdRes.sdk_badge);
        updateSdkBadge(badgeView);

        InterceptTouchLinearLayout container = (InterceptTouchLinearLayout) root.findViewById(IdRes.pin_keypad);
        pressListener = new KeypadView(keypadListener, container);
        pressListener.setDrawer(drawer);

        attachTouch(root.findViewById(IdRes.pin_key_4));
        attachTouch(root.findViewById(IdRes.pin_key_8));
        attachTouch(root.findViewById(IdRes.pin_key_7));
        attachTouch(root.findViewById(IdRes.pin_key_2));
        attachTouch(root.findViewById(IdRes.pin_key_1));
        attachTouch(root.findViewById(IdRes.pin_key_6));
        attachTouch(root.findViewById(IdRes.pin_key_5));
        attachTouch(root.findViewById(IdRes.pin_key_0));
        attachTouch(root.findViewById(IdRes.pin_key_3));
        attachTouch(root.findViewById(IdRes.pin_key_9));

        bindBackspace();
        return root;
    }

    public final void setError(Spanned error) {
        if (!TextUtils.isEmpty(error)) {
            errorView.setText(error);
            errorView.setVisibility(View.VISIBLE);
        } else {
            errorView.setVisibility(View.GONE);
        }
    }

    public final int addDigit(char digit) {
        return indicator.addCharacter(digit);
    }

    public final void clearDigits() {
        indicator.reset();
    }

    public final void setRectangleDrawer(RectangleDrawer drawer) {
        this.drawer = drawer;
    }

    public final void setError(int resId) {
        if (resId != 0) {
            errorView.setText(resId);
            errorView.setVisibility(View.VISIBLE);
        }
    }

    private void attachTouch(View btn) {
        btn.setOnTouchListener(pressListener);
    }

    public final void setTitle(int resId) {
        titleView.setText(resId);
    }

    public final void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public final void setListener(PinListener callback) {
        listener = callback;
    }

    public interface PinListener {
        void onBackspace();
        void onClear();
        void onDigit(char digit);
    }

    public PinEntryView(Activity activity) {
        super();
        this.activity = activity;
    }

    final class KeypadListener implements KeypadView.PressCallback {
        private PinEntryView outer;

        private KeypadListener() {
            super();
            outer = PinEntryView.this;
        }

        @Override
		public final void onPressed(View button) {
            if (outer.listener != null) {
                outer.listener.onDigit(((TextView) button).getText().charAt(0));
            } else {
                String tag = TAG;
            }
        }

        @Override
		public final void onReleased() {
            if (outer.listener != null) {
                outer.listener.onClear();
            } else {
                String tag = TAG;
            }
        }
    }

    final class BackspaceClickListener implements View.OnClickListener {
        private PinEntryView outer;

        private BackspaceClickListener() {
            super();
            outer = PinEntryView.this;
        }

        @Override
		public final void onClick(View v) {
            if (outer.listener != null) {
                outer.listener.onBackspace();
            } else {
                String tag = TAG;
            }
        }
    }
}
