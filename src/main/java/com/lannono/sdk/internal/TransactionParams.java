package com.lannono.sdk.internal;

/** The transaction screen as TransactionPresenter3 drives it (implemented by TransactionActivity). */
public interface TransactionParams {

    void showProgressDialog(String tag);

    void hideProgressDialog(String tag);

    void hidePinProgress();

    void showLoading();

    /** Sets the message that the screen returns to its caller when it finishes. */
    void showMessage(String message);

    void showMessageDialog(int titleResource, int messageResource);

    void showTransactionDetail(Transaction transaction);

    void removeDetail();

    boolean isDetailShown();

    /** Shows the fingerprint identification with the given description. */
    void showIdentify(String message);

    void removeIdentify();

    /** Shows the PIN entry that approves the transaction. */
    void showTransaction(Transaction transaction, String certHash, String siteId, byte[] key);

    boolean isTransactionShown();

    void showAttempts(int remainingAttempts);

    boolean hasLocationPermission();
}
