package com.lannono.sdk.internal;

/**
 * Sends the decision on a transaction, signed with the PIN, and reports to the view (TransactionPresenter);
 * {@link ReflectiveDispatcher} does it through {@link TaskRunner}.
 */
public interface RequestLauncher {

    void startTransaction(TaskRunner.TransactionView view, Transaction transaction, byte[] trustStoreBytes,
                          String password, String transactionId, char[] privateKey);

    /** The view leaves: it hears nothing more. */
    void cancel();
}
