/*
 * Controls the action views of a status screen inside the given activity. The constructor moves
 * accessibility focus to the title, looks up the three action views and can reveal a hint. The
 * show methods make an action visible and announce it, and the hide methods remove it from the
 * layout. setCallback routes clicks on the primary and extra views to the callback's two methods.
 */
package com.lannono.sdk.internal;

import android.app.Activity;
import android.view.View;

import app.ids.IdRes;
import app.res.ids.StringRes;

import com.lannono.core.util.Accessibility;

public final class StatusViewController {
    private final View primaryAction;
    private final View secondaryAction;
    private final View extraAction;

    /**
     * All views are looked up once here, so the activity's content view must already be set.
     */
    public StatusViewController(Activity activity, boolean showHint) {
        View titleText = activity.findViewById(IdRes.titleText);
        Accessibility.requestFocus(titleText);

        primaryAction = activity.findViewById(IdRes.primaryAction);
        secondaryAction = activity.findViewById(IdRes.secondaryAction);
        extraAction = activity.findViewById(IdRes.extraAction);
        if (showHint) {
            activity
                    .findViewById(IdRes.hintView)
                    .setVisibility(View.VISIBLE);
        }
    }

    public final void hideSecondary() {
        // GONE rather than INVISIBLE, so the hidden action frees its layout space.
        secondaryAction.setVisibility(View.GONE);
    }

    public final void hidePrimary() {
        primaryAction.setVisibility(View.GONE);
    }

    public final void showSecondary() {
        Accessibility.announce(secondaryAction, StringRes.secondaryAnnouncement);
        secondaryAction.setVisibility(View.VISIBLE);
    }

    public final void setCallback(ActionCallback callback) {
        primaryAction.setOnClickListener(new PrimaryClickListener(callback));
        extraAction.setOnClickListener(new SecondaryClickListener(callback));
    }

    public final void showPrimary() {
        // Visibility is set first so that the announcement and the focus request target a view
        // that is shown.
        primaryAction.setVisibility(View.VISIBLE);
        Accessibility.announce(primaryAction, StringRes.primaryAnnouncement);
        Accessibility.requestFocus(primaryAction);
    }

    public interface ActionCallback {
        void onPrimaryAction();

        void onSecondaryAction();
    }

    /**
     * Static nested listeners that hold only the callback, not the controller or the activity.
     */
    final static class PrimaryClickListener implements View.OnClickListener {
        private final ActionCallback callback;

        private PrimaryClickListener(ActionCallback callback) {
            this.callback = callback;
        }

        @Override
        public final void onClick(View view) {
            callback.onPrimaryAction();
        }
    }

    final static class SecondaryClickListener implements View.OnClickListener {
        private final ActionCallback callback;

        private SecondaryClickListener(ActionCallback callback) {
            this.callback = callback;
        }

        @Override
        public final void onClick(View view) {
            callback.onSecondaryAction();
        }
    }
}
