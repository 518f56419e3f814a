/*
 * Callback receiving a PendingTransactionResponse when a transaction result arrives.
 */
package com.lannono.sdk.internal;

public interface ResultListener {

    void onResult(PendingTransactionResponse transaction);
}
