package com.lannono.sdk.internal;

/** Outcome of one pending-transaction request of TransactionManager. */
public interface TransactionListener {

    void onError();

    /** No transaction on this site; siteIds are the user's other sites that may hold it. */
    void onNotFound(String formId, String[] siteIds);

    void onTransaction(PendingTransactionResponse transaction);
}
