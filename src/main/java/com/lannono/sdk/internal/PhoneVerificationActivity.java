/*
 * Base for activities that run phone verification through a PhoneVerificationController.
 * Subclasses build the controller with createController, or build it and open method selection at
 * once with startVerification. Each creation replaces the single stored controller. The dialog
 * callbacks use that controller to cancel method selection while the phone error dialog is shown.
 */
package com.lannono.sdk.internal;

import com.lannono.core.ui.activity.BaseActivity;
import com.lannono.core.ui.fragment.dialog.PhoneVerificationMethodFragment;
import com.lannono.core.util.CreatorUtil;
import com.lannono.cryptolib.CryptoLibrary;
import com.lannono.cryptolib.KeyStorage;

public abstract class PhoneVerificationActivity
        extends BaseActivity {

    /**
     * Holds the most recently created controller; every createController call overwrites it.
     */
    private PhoneVerificationController controller;

    private PhoneVerificationController getController() {
        return controller;
    }

    /**
     * Builds a new controller, then immediately asks it to open verification type selection with
     * the listener.
     */
    protected final PhoneVerificationController startVerification(
            String token,
            PhoneVerificationMethodFragment.SelectVerificationTypeDialogListener dialogListener) {
        controller = createController(token);
        controller.selectVerificationType(dialogListener);
        return controller;
    }

    protected final PhoneVerificationController createController(String token) {
        StateManager stateManager = CreatorUtil.getStateManager();
        KeyStorage storage = CryptoLibrary.getInstance().getKeyStorage();
        // The state manager and key storage come from shared singletons, so each controller built
        // here uses the same ones.
        controller = new PhoneVerificationController(this, stateManager, token, storage);
        return controller;
    }

    protected final PhoneVerificationController createController(String token,
            PhoneVerificationMethodFragment.SelectVerificationTypeDialogListener dialogListener) {
        // createController has already stored the new controller in the field, so returning the
        // field returns the one just configured.
        createController(token).setVerificationListener(dialogListener);
        return controller;
    }

    @Override
    public boolean onDialogCancelled(String tag) {
        // The check uses the visibility of the error dialog, not the tag argument; if no
        // controller exists yet, the event falls through to the superclass.
        if (isFragmentVisible("PHONE_ERROR_DIALOG_TAG")) {
            PhoneVerificationController controller = getController();
            if (controller != null) {
                controller.cancelMethodSelection();
                return true;
            }
        }
        return super.onDialogCancelled(tag);
    }

    @Override
    public boolean onDialogPositiveButton(String tag) {
        // Same handling as cancellation: a positive button press on the error dialog also cancels
        // method selection.
        if (isFragmentVisible("PHONE_ERROR_DIALOG_TAG")) {
            PhoneVerificationController controller = getController();
            if (controller != null) {
                controller.cancelMethodSelection();
                return true;
            }
        }
        return super.onDialogPositiveButton(tag);
    }

}
