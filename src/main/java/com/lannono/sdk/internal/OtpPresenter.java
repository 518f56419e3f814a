/*
 * Drives the OTP screen: start shows the entry UI, and an entered code finishes the view with a
 * result Intent holding the code under BundleExtras.OTP_CODE. The same view also acts as the Host
 * for the inherited callbacks.
 */
package com.lannono.sdk.internal;

import android.content.Intent;

import com.lannono.core.util.CreatorUtil;
import com.lannono.core.util.type.BundleExtras;

/**
 * Presenter for the OTP screen.
 */
public final class OtpPresenter extends BaseCallbackPresenter implements OtpCallbacks.Listener {

    /**
     * Kept as an OtpView so showOtpEntry can be called, since the base class holds it only as a
     * Host.
     */
    private final OtpView view;

    public OtpPresenter(OtpView view) {
        super(view);
        this.view = view;
    }

    @Override
    public final void start() {
        view.showOtpEntry();
    }

    @Override
    public final void onCodeEntered(final int code) {
        final Intent intent = CreatorUtil.createIntent();
        // The code is stored as an int extra, so readers must fetch it as an int.
        intent.putExtra(BundleExtras.OTP_CODE, code);
        view.finishWithResult(intent);
    }

    /**
     * View interface for the OTP screen.
     */
    public interface OtpView extends Host {
        void showOtpEntry();
    }

}
