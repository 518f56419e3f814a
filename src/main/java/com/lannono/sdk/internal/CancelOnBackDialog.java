/*
 * Dialog whose back-button press goes to the owning confirmation fragment's cancel path instead of
 * the default dialog dismissal.
 */
package com.lannono.sdk.internal;

import android.app.Dialog;
import android.content.Context;

final class CancelOnBackDialog extends Dialog {

    private ConfirmationDialogFragment fragment;

    CancelOnBackDialog(ConfirmationDialogFragment fragment, Context context, int i) {
        super(context, i);

        this.fragment = fragment;
    }

    @Override
    public final void onBackPressed() {
        fragment.cancel();
    }
}
