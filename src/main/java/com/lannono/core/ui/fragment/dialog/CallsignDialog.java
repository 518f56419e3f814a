/*
 * Shows an alert built from string arguments and reports clicks and cancellation to the host,
 * which must implement CallsignDialogCallback. Each callback passes back the fragment tag so one
 * host can tell its dialogs apart. The static showDialog packs the arguments into a Bundle, and
 * onCreateDialog reads them back. While started, the dialog is subscribed to EmptyPlaceholder bus
 * events and dismisses itself when one arrives.
 */
package com.lannono.core.ui.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.widget.Toast;

import app.res.styles.Styles;

import com.lannono.core.AppCore;
import com.lannono.core.event.Bus;
import com.lannono.core.util.CreatorUtil;
import com.lannono.sdk.internal.EmptyPlaceholder;

public class CallsignDialog extends DialogFragment implements Bus.Observer<EmptyPlaceholder> {
    public static final String TAG = CallsignDialog.class.getCanonicalName();
    private static final String
            ARG_TITLE = "TITLE",
            ARG_BODY = "BODY",
            ARG_POSITIVE_BUTTON_TEXT = "POSITIVE_BUTTON",
            ARG_NEGATIVE_BUTTON_TEXT = "NEGATIVE_BUTTON",
            ARG_IS_CANCELABLE = "IS_CANCELABLE";
    private CallsignDialogCallback mCallback;

    public static void showDialog(FragmentManager manager, final String tag, final String title, final String body, final String iButton,
                                  final String bButton) {
        showDialog(manager, tag, title, body, iButton, bButton, true);
    }

    /**
     * Single-button variant: iButton becomes the positive text and null is passed as the negative
     * text, which onCreateDialog skips.
     */
    public static void showSimpleDialog(FragmentManager manager, final String tag, final String title, final String body, final String iButton) {
        showDialog(manager, tag, title, body, null, iButton, true);
    }

    private static void showToast(String message) {
        Toast.makeText(AppCore.getContext(), message, Toast.LENGTH_LONG).show();
    }

    private void onPositiveButtonClicked(String tag, DialogInterface dialogInterface, int i) {
        mCallback.onDialogPositiveButton(tag);
    }

    private void onNegativeButtonClicked(String tag, DialogInterface dialogInterface, int i) {
        mCallback.onDialogNegativeButton(tag);
    }

    /**
     * The tag given to showDialog is the key the host receives in every callback, so an empty or
     * missing tag throws instead of being reported.
     */
    private String getTagValue() {
        String tag = getTag();
        if (TextUtils.isEmpty(tag)) {
            throw new IllegalStateException("Tried to create a dialog without arguments. Aborting...");
        }
        return tag;
    }

    /**
     * The host is captured here, and every callback dereferences mCallback. A host that doesn't
     * implement the interface therefore fails at attach rather than at the first click.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof CallsignDialogCallback)
            mCallback = (CallsignDialogCallback) context;
        else
            throw new IllegalStateException("Can't attach to Context which doesn't implement Callback: " + context.getClass().getCanonicalName());
    }

    private void onCancelledClicked(String tag, DialogInterface dialogInterface) {
        mCallback.onDialogCancelled(tag);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        mCallback.onDialogCancelled(getTagValue());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Bundle args = getArguments();
        if (args == null)
            throw new IllegalStateException("Tried to create a dialog without arguments. Aborting...");

        String tag = getTagValue();

        String body = args.getString(ARG_BODY);
        String positiveText = args.getString(ARG_POSITIVE_BUTTON_TEXT);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext(), Styles.dialogTheme);
        // Newlines become <br> before HTML parsing because HTML treats a plain newline as a space.
        // For example, "A\nB" shows as two lines. A null or empty body gives an empty message.
        dialogBuilder.setMessage(Html.fromHtml(!TextUtils.isEmpty(body) ? body.replaceAll("\\n", "<br>") : ""));
        // The tag is read once above and captured by each listener, so all callbacks report the
        // same tag.
        dialogBuilder.setPositiveButton(positiveText, (dialogInterface, i) -> onPositiveButtonClicked(tag, dialogInterface, i));

        String title = args.getString(ARG_TITLE);
        if (!TextUtils.isEmpty(title)) {
            dialogBuilder.setTitle(title);
        }
        String negativeText = args.getString(ARG_NEGATIVE_BUTTON_TEXT);
        // A negative button is added only for non-empty text, which gives one or two buttons.
        if (!TextUtils.isEmpty(negativeText)) {
            dialogBuilder.setNegativeButton(negativeText, (dialogInterface, i) -> onNegativeButtonClicked(tag, dialogInterface, i));
        }
        dialogBuilder.setOnCancelListener(dialogInterface -> onCancelledClicked(tag, dialogInterface));

        // A missing key defaults to cancelable. The setting is applied to the fragment with
        // setCancelable, which decides whether the user can cancel the dialog.
        boolean isCancelable = args.getBoolean(ARG_IS_CANCELABLE, true);
        setCancelable(isCancelable);

        return dialogBuilder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each subscribe here is paired with the unSubscribe in onStop, so the bus holds this
        // fragment only between start and stop.
        AppCore.getBus().subscribe(this, EmptyPlaceholder.class);
    }

    @Override
    public void onStop() {
        super.onStop();
        AppCore.getBus().unSubscribe(this, EmptyPlaceholder.class);
    }

    /**
     * bButton becomes the positive button text and iButton the negative one. isCancelable is
     * stored for onCreateDialog to apply.
     */
    public static void showDialog(FragmentManager manager, final String tag,
                                  final String title, final String body, final String iButton, final String bButton, final boolean isCancelable) {
        Bundle args = CreatorUtil.createBundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_BODY, body);
        args.putString(ARG_POSITIVE_BUTTON_TEXT, bButton);
        args.putString(ARG_NEGATIVE_BUTTON_TEXT, iButton);
        args.putBoolean(ARG_IS_CANCELABLE, isCancelable);

        CallsignDialog newDialog = new CallsignDialog();
        newDialog.setArguments(args);
        // A fragment can't be shown once the manager has saved its state or been destroyed. In
        // those cases, and when there is no manager, the body appears as a long toast and the host
        // gets no callback.
        if (manager != null && !manager.isStateSaved() && !manager.isDestroyed()) {
            newDialog.show(manager, tag);
        } else {
            showToast(body);
        }
    }

    public static void showSimpleDialog(FragmentManager manager, final String tag, final String title, final String body, final String iButton, final boolean isCancelable) {
        showDialog(manager, tag, title, body, null, iButton, isCancelable);
    }

    @Override
    public void onBusEvent(EmptyPlaceholder event) {
        dismiss();
    }

    /**
     * Implemented by the host context. This dialog ignores the boolean results.
     */
    public interface CallsignDialogCallback {

        /**
         * Callback from android.content.DialogInterface.OnClickListener#onClick(DialogInterface, int) for the positive button
         *
         * @param tag The tag provided in #CallsignDialog.showDialog
         */
        boolean onDialogPositiveButton(String tag);

        /**
         * Callback from android.content.DialogInterface.OnClickListener#onClick(DialogInterface, int) for the negative button
         *
         * @param tag The tag provided in #CallsignDialog.showDialog
         */
        boolean onDialogNegativeButton(String tag);

        /**
         * Callback from android.content.DialogInterface.OnCancelListener#onCancel(DialogInterface)
         *
         * @param tag The tag provided in #CallsignDialog.showDialog
         */
        boolean onDialogCancelled(String tag);

    }
}
