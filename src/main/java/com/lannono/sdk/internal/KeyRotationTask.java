/*
 * Hands a key to the crypto library's key storage and reports the returned key version to a
 * listener. The caller's char array is wiped only after a successful store.
 */
package com.lannono.sdk.internal;

import com.lannono.cryptolib.CryptoLibrary;

import java.io.Serializable;

public final class KeyRotationTask {
    private final KeyRotationListener listener;
    private char[] key;

    private final CryptoLibrary cryptoLibrary;

    public KeyRotationTask(char[] key, KeyRotationListener listener, CryptoLibrary cryptoLibrary) {
        this.key = key;
        this.listener = listener;
        this.cryptoLibrary = cryptoLibrary;
    }

    public final void rotate() {
        int keyVersion = this.cryptoLibrary.getKeyStorage().storeKey( key );
        // A version of zero or below counts as failure, and the key array is then left unchanged.
        if (keyVersion <= 0) {
            listener.onRotationFailed();
        } else {
            key = CharArrayUtils.wipe(key);
            listener.onRotationSuccess(keyVersion);
        }
    }

    public interface KeyRotationListener extends Serializable {
        void onRotationSuccess(final int keyVersion);

        void onRotationFailed();
    }
}
