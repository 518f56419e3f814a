package com.lannono.sdk.internal;

/**
 * PIN pad for a new PIN (PIN change, PIN reset): its {@link KeyDerivationSession} hands the PIN to the
 * activity's presenter (KeyDerivationSession.PinCallback.onPinChanged), which asks for it again on an
 * {@link ArgsFragment} and then sends the change or the reset.
 */
public final class NewPinFragment extends AbstractSdkFragment {

    public static NewPinFragment newInstance() {
        return new NewPinFragment();
    }

    @Override
    protected SecurePinPresenter createPresenter(SecurePinPresenter.Host host, PinEntryView pinEntryView,
                                                 ProgressListener progressListener, ScreenCaptureGuard guard,
                                                 Object keyHelper) {
        return new KeyDerivationSession(host, pinEntryView, progressListener, guard);
    }
}
