package com.lannono.sdk.internal;

import com.lannono.cryptolib.KeyStorage;

import java.security.GeneralSecurityException;

/**
 * Gives the host name of the certificate that the backend's responses are pinned to.
 */
public class CertHostProvider {

    private final KeyStorage keyStorage;

    public CertHostProvider(KeyStorage keyStorage) {
        this.keyStorage = keyStorage;
    }

    public String getCertHostName() throws GeneralSecurityException {
        return keyStorage.getCertHostName();
    }
}
