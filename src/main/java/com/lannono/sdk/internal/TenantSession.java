package com.lannono.sdk.internal;

/**
 * The key helper as the transaction screen uses it: it loads and opens the pending transaction of a site and sends
 * the user's decision (ApiClientFactory.getTransactionDao hands it out).
 */
public interface TenantSession {

    /** Id of the transaction the session is working on, or null. */
    String getTransactionId();

    void setTransactionId(String transactionId);

    /** Loads the pending transaction and hands it, opened, to the callback's update(). */
    void loadTransaction(LockerCallback callback, String certHash, PendingTransactionResponse pendingTransaction);

    /** True while a load or a decision is on its way. */
    boolean isLoading();

    /** Sends the decision (APPROVED, DENIED or REPORT_FRAUD) on the transaction; the PIN may be null. */
    void sendDecision(LockerCallback callback, Transaction transaction, byte[] pendingData, String status,
                      String certHash, char[] pin);

    /** Cancels the requests on their way and forgets the transaction. */
    void cancel();
}
