/*
 * Binds the verification screen's views and switches between two modes: a visible resend button or
 * a visible code entry field, with a separate error view shown on top. The constructor looks up
 * each view once and moves accessibility focus to the header. It routes clicks on the resend and
 * action buttons to one VerificationActionListener. After that, the show and reset methods only
 * toggle visibility.
 */
package com.lannono.sdk.internal;

import android.app.Activity;
import android.view.View;

import app.ids.IdRes;

import com.lannono.core.util.Accessibility;

public final class VerificationViewBinder {
    private final View codeEntryView;
    private final View errorView;
    private final View resendButton;

    public interface VerificationActionListener {
        void onActionClicked();

        void onResendClicked();
    }

    /**
     * Both click listeners only forward to the shared listener, so the caller handles action and
     * resend in one object.
     */
    static final class ActionClickListener implements View.OnClickListener {
        private final VerificationActionListener listener;

        private ActionClickListener(VerificationActionListener listener2) {
            listener = listener2;
        }

        @Override
        public final void onClick(View view) {
            listener.onActionClicked();
        }
    }

    static final class ResendClickListener implements View.OnClickListener {
        private final VerificationActionListener listener;

        private ResendClickListener(VerificationActionListener listener2) {
            listener = listener2;
        }

        @Override
        public final void onClick(View view) {
            listener.onResendClicked();
        }
    }

    public VerificationViewBinder(Activity activity, VerificationActionListener listener) {
        Accessibility.requestFocus(activity.findViewById(IdRes.header));
        resendButton = activity.findViewById(IdRes.resend_button);
        this.resendButton.setOnClickListener(new ResendClickListener(listener));
        codeEntryView = activity.findViewById(IdRes.code_entry);
        errorView = activity.findViewById(IdRes.error);
        bindActionButton(activity, listener);
    }

    /**
     * showResend and showCodeEntry set opposite visibilities, so exactly one of the resend button
     * and the code entry is visible after either call.
     */
    public final void showResend() {
        resendButton.setVisibility(View.VISIBLE);
        codeEntryView.setVisibility(View.GONE);
    }

    public final void showCodeEntry() {
        resendButton.setVisibility(View.GONE);
        codeEntryView.setVisibility(View.VISIBLE);
    }

    /**
     * showError hides nothing; only reset clears the error view.
     */
    public final void showError() {
        errorView.setVisibility(View.VISIBLE);
    }

    /** Back to the first state: the error is hidden and the code can be requested (again). */
    public final void reset() {
        errorView.setVisibility(View.GONE);
        showResend();
    }

    /**
     * The action button is not kept in a field: its listener is set once here and the view is not
     * touched again.
     */
    private static void bindActionButton(Activity activity, VerificationActionListener listener) {
        activity.findViewById(IdRes.action_button).setOnClickListener(new ActionClickListener(listener));
    }
}
