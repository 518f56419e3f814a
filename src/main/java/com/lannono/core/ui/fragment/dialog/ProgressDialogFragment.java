/*
 * Shows a modal dialog with a progress text passed in as an argument. newInstance stores the text
 * in the bundle, onCreate reads it into mMessage, and onViewCreated hands it to setProgressMessage
 * once the text view is found. setProgressMessage may be called before the view exists; in that
 * case it only stores the message, and onViewCreated applies it later.
 */
package com.lannono.core.ui.fragment.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ids.ColorRes2;
import app.ids.IdRes;
import app.ids.LayoutRes;

import com.lannono.core.util.Accessibility;

/**
 * A non-cancelable DialogFragment that displays a progress message to the user.
 */
public final class ProgressDialogFragment extends DialogFragment {
    private static final String DIALOG_TEXT = "DIALOG_TEXT";
    private String mMessage;
    private TextView mProgressTextView;

    public static ProgressDialogFragment newInstance(String text) {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putString(DIALOG_TEXT, text);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, ColorRes2.callsignProgressDialog);
        // Without arguments mMessage stays null, which setProgressMessage treats like an empty
        // message and hides the text.
        mMessage = getArguments() != null ? getArguments().getString(DIALOG_TEXT) : null;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.cs_progress_dialog, container);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The user cannot dismiss this dialog with back or an outside touch, so it stays until
        // code dismisses it.
        setCancelable(false);
        mProgressTextView = (TextView) view.findViewById(IdRes.cs_progress_text);

        setProgressMessage(mMessage);
    }

    public final void setProgressMessage(String message) {
        if (mProgressTextView != null) {
            if (TextUtils.isEmpty(message)) {
                // INVISIBLE rather than GONE keeps the text's space in the layout, so the dialog
                // does not change size when a message later appears.
                mProgressTextView.setVisibility(View.INVISIBLE);
            } else {
                mProgressTextView.setText(message);
                mProgressTextView.setVisibility(View.VISIBLE);
                Accessibility.announce(mProgressTextView, message);
            }
        } else {
            // Not yet created; the message is applied in onViewCreated.
            mMessage = message;
        }
    }
}
