/*
 * Shows a bottom-sheet dialog built from a fixed layout. The fragment is the click listener for
 * the layout's close button, which dismisses the dialog.
 */
package com.lannono.sdk.internal;

import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ids.IdRes;
import app.ids.LayoutRes;

import com.lannono.core.util.UiUtils;

public class BottomSheetFragment extends BottomSheetDialogFragment implements View.OnClickListener {
    public static final String TAG = BottomSheetFragment.class.getCanonicalName();

    @Override
    public void onClick(View v) {
        // The id check means a click from any other view does nothing.
        if (v.getId() == IdRes.closeButton) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the returned view is added by the dialog fragment, not
        // here.
        return inflater.inflate(LayoutRes.bottomSheet, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(IdRes.closeButton).setOnClickListener(this);
        // Runs after the view exists so the dialog is ready; the helper gets the dialog to adjust
        // its expanded state.
        UiUtils.fixSetStateExpandedForBottomSheetDialog(getDialog());
    }
}
