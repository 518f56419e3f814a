package com.lannono.sdk.internal;

import com.lannono.cryptolib.CryptoLib;
import com.lannono.cryptolib.model.DecryptTransactionRequest;

import java.security.GeneralSecurityException;

/** Opens a pending transaction that the backend sealed for this device. */
public final class TransactionDecryptor extends CryptoGuard {

    public TransactionDecryptor(CryptoLib cryptoLib) {
        super(cryptoLib);
    }

    public DecryptTransactionRequest decryptTransaction(String siteKeyId, String cipherText, String authTag, String iv,
                                                        String signature, String oneTimeKey)
            throws GeneralSecurityException {
        return cryptoLib.decryptTransaction(siteKeyId, cipherText, authTag, iv, signature, oneTimeKey);
    }

    /** Seals the approval of a transaction for the backend's one-time key (with a PIN proof when a PIN is given). */
    public String approveTransaction(String host, char[] pin, String request, byte[] oneTimePublicKey)
            throws GeneralSecurityException {
        return cryptoLib.approveTransaction(host, pin, request, oneTimePublicKey);
    }
}
