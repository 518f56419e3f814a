package com.lannono.sdk.internal;

import com.lannono.cryptolib.CryptoLib;

import java.security.GeneralSecurityException;

/**
 * Opens the records that the backend keeps sealed for this device (cached transaction records, upgrade tokens).
 */
public final class DigestProvider extends CryptoGuard {

    public DigestProvider(CryptoLib cryptoLib) {
        super(cryptoLib);
    }

    public byte[] decrypt(String sealed) throws GeneralSecurityException {
        requireNotNull(sealed, "Nothing to decrypt");
        return cryptoLib.decrypt(sealed);
    }
}
