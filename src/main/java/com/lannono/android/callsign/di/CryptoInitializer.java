package com.lannono.android.callsign.di;

import com.lannono.cryptolib.CryptoLibrary;

/**
 * Makes sure the crypto library, with the device's key storage, is loaded before a screen talks to the sites.
 */
public final class CryptoInitializer {

    private CryptoInitializer() {
    }

    public static void initialize() {
        CryptoLibrary.getInstance().getKeyStorage();
    }
}
