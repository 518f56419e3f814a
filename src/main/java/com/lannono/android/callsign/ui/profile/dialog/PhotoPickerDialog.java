/*
 * Bottom sheet offering take-photo and select-photo buttons. Each tap calls the matching
 * PhotoPickerListener method and then dismisses the sheet. onCreateView builds the buttons and
 * their icons, and onStart stretches the dialog window to full width.
 */
package com.lannono.android.callsign.ui.profile.dialog;

import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.lannono.android.callsign.di.helpers.ImageLoader;
import com.lannono.app.R;

public final class PhotoPickerDialog extends android.support.design.widget.BottomSheetDialogFragment {

    private PhotoPickerListener listener;

    /**
     * The listener is called without a null check, so setListener must run before either button is
     * tapped.
     */
    private View.OnClickListener selectPhotoClickListener() {
        return new View.OnClickListener() {
            public void onClick(final View v) {
                listener.onSelectPhoto();
                dismiss();
            }
        };
    }

    private View.OnClickListener takePhotoClickListener() {
        return new View.OnClickListener() {
            public void onClick(final View v) {
                listener.onTakePhoto();
                dismiss();
            }
        };
    }

    public void setListener(final PhotoPickerListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        // With a container and no attach flag, inflate attaches the layout to the container and
        // returns the container. When the container is null it returns the inflated root instead.
        final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.picker_dialog_photo, container);

        // Window.requestFeature has to come before the dialog's content is set, so it runs here
        // while the view is still being built.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        Button takePhoto = (AppCompatButton) root.findViewById(R.id.layout_take_photo);
        Button selectPhoto = (AppCompatButton) root.findViewById(R.id.layout_select_photo);

        ImageLoader.setButtonIcon(getContext(), R.drawable.cs_ic_photo_camera_24dp, takePhoto);
        ImageLoader.setButtonIcon(getContext(), R.drawable.cs_ic_photo_library_24dp, selectPhoto);

        takePhoto.setOnClickListener(takePhotoClickListener());
        selectPhoto.setOnClickListener(selectPhotoClickListener());
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();

        // This runs after super.onStart has shown the dialog, so the full-width, content-height
        // size replaces the window's default size.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public interface PhotoPickerListener {
        void onTakePhoto();

        void onSelectPhoto();
    }
}
