/*
 * Retained fragment that, once created, shows a confirmation dialog as its child, passing it the
 * transaction name from its arguments and the callback taken from the host it is attached to.
 * onAttach must run before onCreate, because the dialog receives the callback field set there; a
 * host that does not implement the callback fails with IllegalStateException.
 */
package com.lannono.sdk.internal;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.lannono.core.util.type.BundleExtras;

public class IdentifyFragment extends Fragment {

    public static final String TAG = IdentifyFragment.class.getCanonicalName();

    private String transactionName;

    private FingerprintManagerWrapper.IdentifyCallback callback;

    public static IdentifyFragment newInstance(final String transactionName) {
        final IdentifyFragment fragment = new IdentifyFragment();
        final Bundle bundle = new Bundle();
        bundle.putString(BundleExtras.TRANSACTION_NAME, transactionName);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void showConfirmationDialog() {
        final FragmentManager fm = getChildFragmentManager();
        // Looking up the dialog by tag first keeps a second copy from being shown when one is
        // already in the child manager.
        ConfirmationDialogFragment confirmationFragment = (ConfirmationDialogFragment) fm.findFragmentByTag(FingerprintManagerWrapper.DIALOG_TAG);
        if (confirmationFragment == null) {
            confirmationFragment = new ConfirmationDialogFragment();
            final Bundle args = new Bundle();
            // The name read under TRANSACTION_NAME is handed on under TRANSACTION_DETAIL; it is
            // null when the fragment was built without arguments.
            args.putString(BundleExtras.TRANSACTION_DETAIL, this.transactionName);
            confirmationFragment.setArguments(args);
            confirmationFragment.setCallback(callback);
            confirmationFragment.show(getChildFragmentManager(), FingerprintManagerWrapper.DIALOG_TAG);
        }
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        if(context instanceof FingerprintManagerWrapper.IdentifyCallback) {
            this.callback = (FingerprintManagerWrapper.IdentifyCallback) context;
        } else {
            throw new IllegalStateException("Does not implement identify callback");
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        if (getArguments() != null) {
            transactionName = getArguments().getString(BundleExtras.TRANSACTION_NAME);
        }
        showConfirmationDialog();
    }
}
