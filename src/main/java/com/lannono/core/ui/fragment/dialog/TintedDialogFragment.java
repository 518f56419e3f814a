/*
 * Base for dialogs shown over a translucent, title-less theme with a tinted window background and
 * a custom window animation. onCreate sets the style, and onActivityCreated sets the animation
 * once the dialog window exists. onViewCreated applies the tint, and for cancelable dialogs it
 * makes taps on the root dismiss while taps on the content are swallowed. A cancelable subclass
 * layout must contain both cs_dialog_root and cs_dialog_content, or setCancelClickListener throws.
 */
package com.lannono.core.ui.fragment.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import app.ids.ColorRes;
import app.ids.ColorRes2;
import app.ids.IdRes;

import com.lannono.core.ui.activity.BaseActivity;
import com.lannono.sdk.internal.ManagedDialogFragment;

public abstract class TintedDialogFragment extends ManagedDialogFragment {

    @Override
    public BaseActivity getBaseActivity() {
        // Throws ClassCastException if the host activity is not a BaseActivity.
        return (BaseActivity) getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog()
                .getWindow()
                .getAttributes().windowAnimations = ColorRes2.callsignDialogAnimation;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(
                view.getResources().getColor(ColorRes.cs_dialog_tint)));

        // Cancelability is checked only here; enabling it later adds no listeners unless
        // setCancelClickListener is called again.
        if (isCancelable()) {
            setCancelClickListener();
        }
    }

    public void setCancelClickListener() {
        // Before the view is created, or after it is destroyed, this does nothing.
        if (getView() != null) {
            View dialogLayout = getView().findViewById(IdRes.cs_dialog_root);
            if (dialogLayout != null) {
                // Only taps that no child handles reach the root, so this covers the tinted area
                // around the content.
                dialogLayout.setOnClickListener(__ -> dismiss());
            } else {
                throw new IllegalStateException("Layout of " + this + " must contain R.id"
                                                        + ".cs_dialog_root to be cancelable");
            }
            View contentLayout = getView().findViewById(IdRes.cs_dialog_content);
            if (contentLayout != null) {
                // Consume clicks on the content so they don't dismiss the dialog.
                contentLayout.setOnClickListener(__ -> {
                });
            } else {
                throw new IllegalStateException(
                        "Layout of " + this + " must contain R.id" + ".cs_dialog_content to "
                                + "be cancelable");
            }
        }
    }
}
