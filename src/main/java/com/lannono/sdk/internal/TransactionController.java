/*
 * Ends a PIN transaction flow and picks how the screen closes. start and finish both reset the
 * environmental session, clear preferences and the server locker key, and forward any event before
 * closing. start then closes the screen according to the state; finish always does a plain finish.
 */
package com.lannono.sdk.internal;

import com.lannono.core.event.Bus;
import com.lannono.core.event.TransactionFetchFailureEvent;
import com.lannono.cryptolib.KeyStorage;

public class TransactionController {

    private final PreferencesHelper preferencesHelper;
    private final KeyStorage keyStorage;
    private final EnvironmentalDataManager callsignSession;
    private final PinFlowView view;
    private final Bus bus;
    /**
     * Stays -1 until initState or setState runs; initState assigns only while it is still -1.
     */
    private int state = -1;

    public TransactionController(PinFlowView view, EnvironmentalDataManager callsignSession, PreferencesHelper preferencesHelper,
                                 KeyStorage keyStorage, Bus bus) {
        this.view = view;
        this.callsignSession = callsignSession;
        this.preferencesHelper = preferencesHelper;
        this.keyStorage = keyStorage;
        this.bus = bus;
    }

    /**
     * State 1 ends with finishSecurePin, 2 with finishReadOnly, and any other value, -1 included,
     * with finish. Only that last path posts the sticky fetch-failure event. When the flag is
     * false, no progress is hidden and no error is shown.
     */
    private void dispatch(String transactionError, boolean isAutoPinEntry) {
        char c;
        if (isAutoPinEntry) {
            view.hideProgress();
        }
        int i = state;
        if (i != 1) {
            if (i == 2) {
                c = 18;
            } else {
                c = 4;
            }
            if (c == 18) {
                if (isAutoPinEntry) {
                    view.showError(transactionError);
                }
                view.finishReadOnly();
                return;
            }
            if (isAutoPinEntry) {
                postFetchFailure();
                view.showError(transactionError);
            }
            view.finish();
            return;
        }
        if (isAutoPinEntry) {
            view.showError(transactionError);
        }
        view.finishSecurePin();
    }

    /**
     * An event of -1 means none and is not forwarded. The completion screen is skipped for hidden
     * transactions. transactionInfo must be non-null.
     */
    private void cleanUp(int event, PendingTransactionResponse transactionInfo) {
        callsignSession.reset();
        preferencesHelper.clear();
        clearLockerKey();
        char c = event != -1 ? (char) 25 : '<';
        if (c == 25) {
            view.handleEvent(event);
        }
        if (!transactionInfo.isHiddenTransaction()) {
            view.showTransactionCompleted();
        }
    }

    public int getState() {
        return state;
    }

    public void initState(boolean isSecurePinMode, boolean isTransactionReadOnly) {
        if (this.state == -1) {
            // Read-only takes precedence: read-only and secure-PIN together still give 2.
            if (isTransactionReadOnly) {
                this.state = 2;
            } else if (isSecurePinMode) {
                this.state = 1;
            } else {
                this.state = 0;
            }
        }
    }

    public void setState(int state) {
        this.state = state;
    }

    public void start(String errorMessage, PendingTransactionResponse transactionInfo) {
        // No event, and details count as fetched, so progress is hidden and the error is shown.
        start(-1, errorMessage, true, transactionInfo);
    }

    public void start(int event, String errorMessage, boolean areTransactionDetailsFetched, PendingTransactionResponse transactionInfo) {
        cleanUp(event, transactionInfo);
        dispatch(errorMessage, areTransactionDetailsFetched);
    }

    private void clearLockerKey() {
        keyStorage.clearServerLockerKey();
    }

    /**
     * Ignores state and shows no error.
     */
    public void finish(PendingTransactionResponse transactionInfo) {
        cleanUp(-1, transactionInfo);
        view.hideProgress();
        view.finish();
    }

    private void postFetchFailure() {
        bus.postSticky(new TransactionFetchFailureEvent());
    }
}
