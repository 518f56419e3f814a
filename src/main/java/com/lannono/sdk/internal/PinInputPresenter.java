/*
 * Presenter for a two-step PIN change: the first entry is kept and the view asks for confirmation,
 * and a matching second entry leads to changePin on the current fragment's KeyDerivationSession
 * presenter. A mismatch shows an error dialog, wipes the first PIN and flags the input as wrong;
 * onSuccess then closes the flow once the key change reports back. The PINs live in char arrays
 * that clearPinArrays and clearPins wipe.
 */
package com.lannono.sdk.internal;

import com.lannono.app.R;

import java.util.Arrays;

public final class PinInputPresenter extends BaseCallbackPresenter
implements KeyDerivationSession.ResultCallback, PinCompleteSource.PinCompleteListener, KeyStorePinPresenter.PinValidationCallback {

    private final PinInputView view;

    private char[] firstPin;

    private char[] confirmPin;

    public interface PinInputView extends Host {

        void showPinError();

        void showConfirmPin();

        void clearPinInput();

    }

    public PinInputPresenter(final PinInputView view) {
        super(view);
        this.view = view;
    }

    /** Asks for the current PIN first. */
    @Override
    public final void start() {
        this.view.clearPinInput();
    }

    /** A new PIN from a KeyDerivationSession pad: the first entry, then its confirmation. */
    @Override
    public final void onPinChanged(final char[] newPin) {
        // A null first PIN means this entry is the first of the pair.
        if (this.firstPin == null) {
            onPinEntered(newPin);
        } else {
            onPinConfirmed(newPin);
        }
    }

    @Override
    public final void onPinCleared() {
        this.view.clearPinInput();
    }

    @Override
    public final void onPinComplete(final char[] firstPin) {
        // Stores the array in the confirmPin field, which deriveKey passes to changePin ahead of
        // firstPin.
        this.confirmPin = firstPin;
        this.view.showPinError();
    }

    @Override
    public final void onPinConfirmed(final char[] confirmPin) {
        // Arrays.equals compares contents and lengths, so 1234 against 1235 or against 123 takes
        // the mismatch branch.
        if(Arrays.equals(this.firstPin, confirmPin)) {
            deriveKey();
            CharArrayUtils.wipe(confirmPin);
        } else {
            this.view.showErrorDialog(R.string.pin_mismatch_title, R.string.pin_mismatch_message);
            this.firstPin = CharArrayUtils.wipe(this.firstPin);
            this.view.showPinError();
        }
    }

    public final void clearPinArrays() {
        this.firstPin = CharArrayUtils.wipe(this.firstPin);
        this.confirmPin = CharArrayUtils.wipe(this.confirmPin);
    }

    private void deriveKey() {
        final AbstractSdkFragment fragment = this.view.getCurrentFragment();
        // Nothing happens when no fragment is current, it is not added, or its presenter is not a
        // KeyDerivationSession.
        if(fragment != null && fragment.isAdded()) {
            final SecurePinPresenter presenter = fragment.getPresenter();
            if(presenter instanceof KeyDerivationSession) {
                ((KeyDerivationSession) presenter).changePin(this.confirmPin, this.firstPin);
            }
        }
    }

    @Override
    public final void onPinEntered(final char[] firstPin) {
        this.firstPin = firstPin;
        this.view.showConfirmPin();
    }

    public final void clearPins() {
        this.firstPin = CharArrayUtils.wipe(this.firstPin);
        this.confirmPin = CharArrayUtils.wipe(this.confirmPin);
        // Unlike clearPinArrays, this also tells the view the flow was cancelled.
        this.view.onCancel();
    }

    @Override
    public final void onSuccess() {
        this.view.hideProgress();
        this.view.showDelayedMessage(R.string.pin_changed);
        this.view.finishWithSuccess();
    }
}
