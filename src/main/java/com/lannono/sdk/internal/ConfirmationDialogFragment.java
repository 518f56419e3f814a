/*
 * Shows a fingerprint confirmation dialog for a transaction and reflects authentication progress
 * in a status line with an icon and a colour. onCreate reads the transaction detail from the
 * arguments and obtains the fingerprint wrapper. setCallback then hands the wrapper the identify
 * callback and the inner state listener, and starts authentication. The wrapper drives the UI
 * through that listener: failure shows the error icon, success shows a brief success state that
 * reverts to idle, and confirmation latches the confirmed flag and reveals the PIN pad button.
 * Authentication is cancelled in onPause and retried in onResume, and the wrapper's callbacks are
 * cleared in onDestroy.
 */
package com.lannono.sdk.internal;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.ids.ColorRes;
import app.ids.DimenRes;
import app.ids.DrawableRes;
import app.ids.IdRes;
import app.ids.LayoutRes;
import app.res.ids.StringRes;

import com.lannono.core.util.CreatorUtil;
import com.lannono.core.util.Log;
import com.lannono.core.util.type.BundleExtras;

import java.util.concurrent.atomic.AtomicBoolean;

public class ConfirmationDialogFragment extends ManagedDialogFragment {

    private static final String TAG = ConfirmationDialogFragment.class.getCanonicalName();

    private FingerprintManagerWrapper fingerprintManager;

    /**
     * Set by showConfirmed and not cleared in this class; once true, showInitialState stops
     * reverting the status, so the delayed reset after a success cannot overwrite the confirmed
     * display.
     */
    private AtomicBoolean confirmed = new AtomicBoolean(false);

    /**
     * Receives cancel and PIN-pad requests; while it is null, those actions log an error instead
     * of notifying anyone.
     */
    private FingerprintManagerWrapper.IdentifyCallback callback;

    private String transactionDetail;

    private Button pinPadButton;

    private TextView statusView;
    private TextView messageView;
    private Drawable iconIdle;
    private Drawable iconError;
    private Drawable iconSuccess;

    /**
     * One listener instance, registered with the wrapper on every setCallback call.
     */
    private final FingerprintManagerWrapper.StateCallback stateCallback = new StateCallbackImpl();

    /**
     * Updates the fragment's icon, status text and colour on state changes from the fingerprint
     * wrapper. Each method first checks that the fragment is still attached, because it touches
     * views and resources that are unavailable once detached.
     */
    final class StateCallbackImpl
        implements FingerprintManagerWrapper.StateCallback {

        private ConfirmationDialogFragment fragment = ConfirmationDialogFragment.this;


        @Override
        public final void showFailed() {
            if (fragment.getActivity() != null && fragment.isAdded()) {
                fragment.setIcon(iconError);
                fragment.statusView.setText(StringRes.failedText);

                fragment.statusView.setTextColor(getResources().getColor(ColorRes.colorDefault));

            }
        }

        @Override
        public final void showSuccess() {
            if (fragment.getActivity() != null && fragment.isAdded()) {

                fragment.setIcon(iconSuccess);
                fragment.statusView.setText(StringRes.successText);

                fragment.statusView.setTextColor(getResources().getColor(ColorRes.colorAccent));

                // Return to the idle state after a short delay
                Handler handler = new Handler(Looper.getMainLooper());
                // After 1600 ms on the main looper, resetState goes through showInitialState,
                // which re-checks attachment and the confirmed flag, so a confirmation that
                // arrives within the delay keeps its display.
                handler.postDelayed(() -> resetState(fragment), 1600);
            }
        }

        private static void resetState(ConfirmationDialogFragment fragment) {
            fragment.showInitialState();
        }

        @Override
        public final void showConfirmed() {
            if (fragment.getActivity() != null && fragment.isAdded()) {
                // Set before the UI change so a pending success reset leaves the confirmed state
                // in place.
                fragment.confirmed.set(true);

                fragment.setIcon(iconSuccess);
                fragment.statusView.setText(StringRes.confirmedText);

                fragment.statusView.setTextColor(getResources().getColor(ColorRes.colorAccent));

                // The PIN pad button is shown only after confirmation; its click notifies the
                // callback and dismisses the dialog.
                fragment.pinPadButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retaining the instance keeps the fingerprint wrapper and the callback across
        // configuration changes instead of recreating them.
        setRetainInstance(true);

        Bundle bundle = getArguments();
        // The fragment must be created with an arguments bundle; without one this line throws.
        transactionDetail = bundle.getString(BundleExtras.TRANSACTION_DETAIL);

        fingerprintManager = CreatorUtil.getInstanceOfFingerprintManager(getContext(), CreatorUtil.getVersionUtils());

        // Re-applies a callback stored before the wrapper existed (setCallback only records it
        // while the wrapper is null), which also registers the listeners and starts
        // authentication.
        setCallback(callback);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new CancelOnBackDialog(this, getActivity(), getTheme());
        // Outside touches do not dismiss, and the back press is routed to cancel, so leaving goes
        // through cancel or the PIN pad.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(LayoutRes.dialogConfirmation, container, false);
        pinPadButton = layout.findViewById(IdRes.pinPadButton);
        Button cancelButton = layout.findViewById(IdRes.cancelButton);

        pinPadButton.setOnClickListener(this::onPinPadClicked);
        cancelButton.setOnClickListener(this::onCancelClicked);

        statusView = layout.findViewById(IdRes.statusView);
        // Gap between the status icon and its text.
        statusView.setCompoundDrawablePadding(getResources().getDimensionPixelSize(DimenRes.marginSmall));

        messageView = layout.findViewById(IdRes.messageView);

        // Icons are loaded once statusView exists; the state callbacks use them.
        loadIcons();

        return layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (fingerprintManager != null) {
            fingerprintManager.clearCallbacks();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (fingerprintManager != null) {
            // Pairs with onResume: authentication stops while the fragment is paused, and
            // retryIfForeground restarts it on return.
            fingerprintManager.cancelAuthentication();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (fingerprintManager != null) {
            fingerprintManager.retryIfForeground();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Inserts the transaction detail into the confirmation message; messageView was bound in
        // onCreateView.
        messageView.setText(getString(StringRes.confirmMessage, transactionDetail));
    }

    private void onCancelClicked(View view) {
        cancel();
    }

    /**
     * Shared by the cancel button and CancelOnBackDialog's back press; it only notifies the
     * callback and does not dismiss the dialog itself.
     */
    final void cancel() {
        if (callback != null) {
            callback.onCancel();
        }  else {
            Log.e(TAG, "cancelButton.onClickListener: mListener is null");
        }
    }

    private void onPinPadClicked(View view) {
        if (callback != null) {
            callback.onUsePinPad();
        } else {
            Log.e(TAG, "mUsePinPadButton.onClickListener: mListener is null");
        }
        // Dismisses whether or not a callback was set.
        dismiss();
    }

    private FingerprintManagerWrapper.StateCallback stateCallback() {
        return stateCallback;
    }

    /**
     * Can be called before or after onCreate: before it, only the field is stored and onCreate
     * applies it later; after it, the wrapper receives the callback and the state listener, and
     * authentication starts at once.
     */
    public final void setCallback(FingerprintManagerWrapper.IdentifyCallback identifyCallback) {
        callback = identifyCallback;

        if (fingerprintManager != null) {
            fingerprintManager.setIdentifyCallback(identifyCallback);

            fingerprintManager.setStateListener(stateCallback());
            fingerprintManager.startAuthentication();
        }
    }


    private void loadIcons() {
        Context context = getContext();

        if (context != null) {
            // Icons are square, sized from the medium margin dimension rounded to whole pixels;
            // with no context the icons stay null, and setIcon then shows no drawable.
            int size = Math.round(getResources().getDimension(DimenRes.marginMedium));
            iconIdle = loadDrawable(context, size, DrawableRes.iconIdle);
            iconError = loadDrawable(context, size, DrawableRes.iconError);
            iconSuccess = loadDrawable(context, size, DrawableRes.iconSuccess);
        }
    }

    private static Drawable loadDrawable(Context context, int size, int drawableId) {
        Drawable d = android.support.v7.content.res.AppCompatResources.getDrawable(context, drawableId);
        // setCompoundDrawables draws with the drawable's existing bounds, so they must be set
        // here; a zero size leaves them unset.
        if (d != null && size > 0) {
            d.setBounds(0, 0, size, size);
        }
        return d;
    }


    private void setIcon(Drawable icon) {
        this.statusView.setCompoundDrawables(icon, null, null, null);
    }

    private void showInitialState() {
        // Skipped once confirmed, so the idle state never replaces the confirmed one, and skipped
        // when the fragment is detached.
        if (!confirmed.get() && getActivity() != null && isAdded()) {
            setIcon(iconIdle);
            statusView.setText(StringRes.idleText);
            statusView.setTextColor(getResources().getColor(ColorRes.colorDefault));
        }
    }

}
