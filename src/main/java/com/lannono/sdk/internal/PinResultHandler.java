package com.lannono.sdk.internal;

/**
 * Hands the PIN of a {@link PinDialogFragment} to the presenter of its activity, which is the
 * fragment's progress listener and a {@link PinCompleteSource.PinCompleteListener}.
 */
final class PinResultHandler implements PinCompleteSource.PinCompleteListener {

    private final PinDialogFragment fragment;

    PinResultHandler(PinDialogFragment fragment, Object keyHelper) {
        this.fragment = fragment;
    }

    @Override
    public void onPinComplete(char[] pin) {
        listener().onPinComplete(pin);
    }

    @Override
    public void onPinCleared() {
        listener().onPinCleared();
    }

    private PinCompleteSource.PinCompleteListener listener() {
        return (PinCompleteSource.PinCompleteListener) fragment.getPresenter().getProgressListener();
    }
}
