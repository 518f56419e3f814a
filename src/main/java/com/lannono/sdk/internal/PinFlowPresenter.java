package com.lannono.sdk.internal;

/**
 * The PIN flow of a transaction (CryptoSession), as the transaction screen hands it out
 * (TransactionActivity.getPinFlowPresenter).
 */
public interface PinFlowPresenter {
    /** Submits the transaction with the data it was set up with. */
    void prepare();

    /** Drops the pending submission. */
    void clearPending();

    /** Loads the app id again and prepares the submission anew. */
    void reload();

    /** Begins the flow on the host. */
    void begin();
}
