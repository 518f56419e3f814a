/*
 * Builds and controls a recovery-code screen inflated from a layout. The constructor finds the
 * child views, turns the HTML link text into clickable links without underlines, sends
 * action-button clicks to a listener and sets the activity title. showCode then moves the screen
 * into its code-shown state: the hint is hidden, the code, link and footer are shown, the button
 * text changes and accessibility focus moves to the title.
 */
package com.lannono.sdk.internal;

import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.ids.ColorRes;
import app.ids.IdRes;
import app.ids.LayoutRes;
import app.ids.StringRes2;

import com.lannono.core.AppCore;
import com.lannono.core.ui.activity.BaseActivity;
import com.lannono.core.util.Accessibility;

public final class RecoveryCodeView {
    private final RecoveryCodeListener listener;
    private final View rootView;
    private final TextView titleView;
    private final TextView hintView;
    private final TextView codeView;
    private final TextView linkView;
    private final TextView footerView;
    private final Button actionButton;

    public RecoveryCodeView(BaseActivity context, LayoutInflater inflater, ViewGroup container, RecoveryCodeListener listener) {
        // attachToRoot is false, so the view is not added to container here and is handed out
        // through getRootView instead.
        this.rootView = inflater.inflate(LayoutRes.recoveryCode, container, false);
        this.listener = listener;
        titleView = (TextView) rootView.findViewById(IdRes.recoveryCodeTitle);
        hintView = (TextView) rootView.findViewById(IdRes.recoveryCodeHint);
        codeView = (TextView) rootView.findViewById(IdRes.recoveryCodeValue);

        linkView = (TextView) rootView.findViewById(IdRes.recoveryCodeLink);
        linkView.setText(LinkUtils.linkify(Html.fromHtml(context.getString(StringRes2.recoveryCodeLink))));
        // LinkMovementMethod lets taps reach the link spans; without it the links show but do
        // nothing.
        linkView.setMovementMethod(LinkMovementMethod.getInstance());
        // Sets the color drawn behind a link while it is pressed.
        linkView.setHighlightColor(ContextCompat.getColor(context, ColorRes.linkHighlight));

        footerView = (TextView) rootView.findViewById(IdRes.recoveryCodeFooter);

        actionButton = (Button) rootView.findViewById(IdRes.actionButton);
        actionButton.setOnClickListener(RecoveryCodeView.this::onActionClick);

        // This section is visible only when AppCore reports that the app uses the SDK.
        rootView.findViewById(IdRes.sdkOnlyView).setVisibility(
                !AppCore.isAppUsingCallsignSdk() ? View.GONE : View.VISIBLE);

        context.setTitle(StringRes2.recoveryCodeScreenTitle);
    }

    private void onActionClick(View view) {
        listener.onActionClick();
    }

    public final void showCode(String code) {
        titleView.setText(StringRes2.recoveryCodeTitle);
        hintView.setVisibility(View.GONE);

        codeView.setVisibility(View.VISIBLE);
        codeView.setText(code);
        // The content description comes from a helper, so screen readers can speak the code in a
        // form separate from the displayed text.
        codeView.setContentDescription(Accessibility.getCodeContentDescription(code));

        linkView.setVisibility(View.VISIBLE);
        footerView.setVisibility(View.VISIBLE);

        // Only the label changes; clicks still go to the same listener method.
        actionButton.setText(StringRes2.recoveryCodeAction);
        Accessibility.requestFocus(titleView);
    }

    public final View getRootView() {
        return rootView;
    }

    public interface RecoveryCodeListener {
        void onActionClick();
    }
}
