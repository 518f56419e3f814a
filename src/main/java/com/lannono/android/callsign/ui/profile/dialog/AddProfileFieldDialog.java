/*
 * Bottom sheet with add-phone and add-email buttons that report the choice to an
 * AddProfileFieldListener and then close. show() adds it to a fragment's child fragment manager
 * and sets the listener. onViewCreated gives the buttons icons and routes their clicks to onClick.
 */
package com.lannono.android.callsign.ui.profile.dialog;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lannono.android.callsign.di.helpers.ImageLoader;
import com.lannono.app.R;
import com.lannono.core.helper.analytics.Screen;
import com.lannono.core.ui.widget.AccessibilityFocusDetectableButton;
import com.lannono.core.util.UiUtils;

import app.ids.AppController;

public class AddProfileFieldDialog extends android.support.design.widget.BottomSheetDialogFragment
        implements View.OnClickListener {

    /**
     * The canonical class name serves as the fragment-manager tag.
     */
    public static final String TAG = AddProfileFieldDialog.class.getCanonicalName();
    private AddProfileFieldListener listener;

    private static AddProfileFieldDialog newInstance() {
        return new AddProfileFieldDialog();
    }

    /**
     * The listener is set after show(). show() commits a fragment transaction that runs later, so
     * the listener is normally in place before the view exists and can be tapped.
     */
    public static AddProfileFieldDialog show (Fragment fragment, AddProfileFieldListener listener) {
        AddProfileFieldDialog dialog = newInstance();
        dialog.show(fragment.getChildFragmentManager(), TAG);
        dialog.setListener(listener);
        return dialog;
    }

    public void setListener(AddProfileFieldListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only buttons of the accessibility-aware type are handled. A tap acts only when
        // isValidClick returns true and a listener is set, and the sheet closes only after the
        // listener has run.
        if (v instanceof AccessibilityFocusDetectableButton) {
            AccessibilityFocusDetectableButton view = (AccessibilityFocusDetectableButton) v;
            switch (view.getId()) {
                case R.id.cs_add_phone:
                    if (listener != null && view.isValidClick()) {
                        listener.onAddPhone();
                        dismiss();
                    }
                    break;
                case R.id.cs_add_email:
                    if (listener != null && view.isValidClick()) {
                        listener.onAddEmail();
                        dismiss();
                    }
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cs_add_profile_field_dialog, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppController.trackScreen(Screen.PROFILE_ADD_INFORMATION);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both views are cast to AppCompatButton, so the layout must use that type or a subtype
        // for these ids. onClick further needs them to be AccessibilityFocusDetectableButton to
        // act.
        Button phone = (AppCompatButton) view.findViewById(R.id.cs_add_phone);
        Button email = (AppCompatButton) view.findViewById(R.id.cs_add_email);

        ImageLoader.setButtonIcon(getContext(), R.drawable.cs_ic_phone, phone);
        ImageLoader.setButtonIcon(getContext(), R.drawable.cs_ic_email, email);

        phone.setOnClickListener(this);
        email.setOnClickListener(this);

        UiUtils.fixSetStateExpandedForBottomSheetDialog(getDialog());
    }

    public interface AddProfileFieldListener {
        void onAddPhone();

        void onAddEmail();
    }
}
