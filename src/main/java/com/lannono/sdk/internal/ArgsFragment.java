package com.lannono.sdk.internal;

import android.os.Bundle;

/**
 * PIN pad for the new PIN of a PIN change (mode 1) or of a PIN reset (mode 2): its presenter
 * derives the key from the new PIN and sends the change or the reset.
 */
public final class ArgsFragment extends AbstractSdkFragment {

    static final int MODE_CHANGE_PIN = 1;
    static final int MODE_RESET_PIN = 2;

    private static final String ARG_MODE = "ARG_MODE";

    public static ArgsFragment newInstance(int mode) {
        ArgsFragment fragment = new ArgsFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(ARG_MODE, mode);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected SecurePinPresenter createPresenter(SecurePinPresenter.Host host, PinEntryView pinEntryView,
                                                 ProgressListener progressListener, ScreenCaptureGuard guard,
                                                 Object keyHelper) {
        ReflectiveApiClient apiClient = new ApiClientFactory().createPinClient();
        Bundle arguments = getArguments();
        if (arguments != null && arguments.getInt(ARG_MODE) == MODE_RESET_PIN) {
            return new KeyDerivationSession(host, pinEntryView, progressListener,
                    new FragmentSecureRequest(this, keyHelper), apiClient, guard);
        }
        return new KeyDerivationSession(host, pinEntryView, progressListener,
                new PinChangeFragment(this, keyHelper), apiClient, guard);
    }
}
