/*
 * Adapts a ResultDialogBinder to a click listener: each instance method forwards unchanged to the
 * binder, which keeps the dialog state. The static helper shows an error message by string
 * resource id.
 */
package com.lannono.sdk.internal;

import android.view.View;

import com.lannono.app.R;

import com.lannono.core.helper.Messenger;

public final class DialogClickHandler implements View.OnClickListener {
    private final ResultDialogBinder binder;

    public DialogClickHandler(ResultDialogBinder resultDialogBinder) {
        this.binder = resultDialogBinder;
    }

    public final void onPrimaryClick() {
        this.binder.onPrimaryClick();
    }

    public final void close() {
        this.binder.close();
    }

    public final void finish() {
        this.binder.finish();
    }

    public final void onSecondaryClick() {
        this.binder.onSecondaryClick();
    }

    public final void showDialog(int i, int i2) {
        this.binder.showDialog(i, i2);
    }

    @Override
    public final void onClick(View view) {
        this.binder.onClick(view);
    }

    /**
     * An id of 0 is treated as "no message given", and the generic something-went-wrong string is
     * shown in its place; any other value is shown as the error text.
     */
    public static void showError(int i) {
        if (i != 0) {
            new Messenger(i).asError().show();
        } else {
            new Messenger(R.string.cs_error_something_went_wrong).asError().show();
        }
    }
}
