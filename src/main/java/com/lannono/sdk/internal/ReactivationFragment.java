package com.lannono.sdk.internal;

import android.os.Bundle;

/**
 * PIN pad for the security code that the backend delivered: its {@link CipherTask} sends the code sealed
 * through the reactivation session (encrypt, ReactivationSecurityCodeActivity) or as the PIN reset request
 * (ResetPinActivity).
 */
public final class ReactivationFragment extends AbstractSdkFragment {

    private static final String ARG_ENCRYPT = "ARG_ENCRYPT";

    public static ReactivationFragment newInstance(boolean encrypt) {
        ReactivationFragment fragment = new ReactivationFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean(ARG_ENCRYPT, encrypt);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected SecurePinPresenter createPresenter(SecurePinPresenter.Host host, PinEntryView pinEntryView,
                                                 ProgressListener progressListener, ScreenCaptureGuard guard,
                                                 Object keyHelper) {
        Bundle arguments = getArguments();
        boolean encrypt = arguments != null && arguments.getBoolean(ARG_ENCRYPT);
        return new CipherTask(host, pinEntryView, new CipherCodec(), new ApiClientFactory().createPinClient(),
                progressListener, encrypt, guard);
    }
}
