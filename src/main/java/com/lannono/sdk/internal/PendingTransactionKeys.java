/*
 * Holds the shared key name used for a pending transaction.
 */
package com.lannono.sdk.internal;

public class PendingTransactionKeys {
    public static final String PENDING_TRANSACTION = "pendingTransaction";
}
