/*
 * Callback contract for the three outcomes of loading a transaction.
 */
package com.lannono.core.callback;

public interface TransactionLoadingCallback {
    void onTransactionLoaded();

    void onTransactionNotAvailable();

    void onError();
}
