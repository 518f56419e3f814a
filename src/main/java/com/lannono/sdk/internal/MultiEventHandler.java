package com.lannono.sdk.internal;

import com.lannono.core.util.CreatorUtil;

/**
 * Reactivation flow: the security code comes first, then a new PIN is sent to the backend. The
 * stored registration is cleared once the backend accepts it.
 */
public final class MultiEventHandler extends BaseCallbackPresenter implements
        CipherTask.CryptoCallback, PinCompleteSource.PinCompleteListener {

    public interface Events extends Host {
        void onCancel();
        void onPinStep();
        void onSecurityCodeDelivered();
        void onError();

        void onPinReset();

        void onPrepare();

        void onComplete();
    }

    private final Events events;
    private final SdkPreferences preferences;

    public MultiEventHandler(Events events, SdkPreferences preferences) {
        super(events);
        this.events = events;
        this.preferences = preferences;
    }

    /** Asks for the security code first. */
    @Override
    public final void start() {
        events.onPinReset();
    }

    /** The security code's request started or went on: it stands sent. */
    @Override
    public final void onStart() {
        preferences.setReactivationCodeSent(true);
    }

    @Override
    public final void onProgress() {
        preferences.setReactivationCodeSent(true);
    }

    @Override
    public final void onPinCleared() {
        events.onPinReset();
    }

    /** The security code was accepted: the PIN is asked for. */
    @Override
    public final void onDone() {
        // The prepare step always comes before the next screen, both here and in onCryptoError.
        events.onPrepare();
        events.onPinStep();
    }

    /** The new PIN goes to the backend (FragmentRequestTask); once it took it, the reactivation is done. */
    @Override
    public final void onPinComplete(char[] pin) {
        AbstractSdkFragment fragment = events.getCurrentFragment();
        // The current fragment must not be null here. The user id comes from the reactivation
        // stored in preferences.
        CreatorUtil.getPinReactivationRelatedKeyHelperCallback(fragment, pin, new BaseLoader(fragment.getPresenter()) {
            @Override
            protected void onLoaded() {
                // Registration is cleared before listeners are told, so they already see the
                // cleared state.
                preferences.clearRegistration();
                events.onSecurityCodeDelivered();
                events.onComplete();
            }
        }, new ApiClientFactory()).onResult(fragment, preferences.getReactivateUserId());
    }

    public final void onCryptoCancel() {
        events.onCancel();
    }

    public final void onCryptoError() {
        events.onPrepare();
        events.onError();
    }
}
