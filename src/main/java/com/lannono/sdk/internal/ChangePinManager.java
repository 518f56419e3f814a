package com.lannono.sdk.internal;

import android.graphics.Color;

import com.lannono.cryptolib.CryptoLib;
import com.lannono.cryptolib.model.ChangePinRequest;

import java.security.GeneralSecurityException;

/**
 * Manages PIN change requests.
 */
public final class ChangePinManager extends CryptoGuard {
    private static int index = 1;
    private static long key = 2278403833213052023L;
    private static int state;

    public ChangePinManager(CryptoLib lib) {
        super(lib);
    }

    // Decodes an obfuscated string literal.
    private static String decode(String encoded, int i) {
        char[] chars = encoded != null ? encoded.toCharArray() : null;
        synchronized (CharPermuter.LOCK) {
            char[] permute = CharPermuter.permute(key, chars, i);
            CharPermuter.index = 4;
            while (true) {
                i = CharPermuter.index;
                if (i >= permute.length) {
                    return new String(permute, 4, permute.length - 4);
                }
                i -= 4;
                CharPermuter.offset = i;
                i = CharPermuter.index;
                long current = (long) permute[i];
                long seed = (long) permute[i % 4];
                permute[i] = (char) (int) (current ^ (seed ^ (((long) CharPermuter.offset) * key)));
                CharPermuter.index++;
            }
        }
    }

    public final void confirmChangePin() throws GeneralSecurityException {
        int i = index + 47;
        state = i % 128;
        char c = i % 2 == 0 ? (char) 28 : 'O';
        if (c != 'O') {
            requireNonZero(this.cryptoLib.changePinConfirm(), "Problem confirming the PIN change");
            return;
        }
        requireNonZero(this.cryptoLib.changePinConfirm(), "Problem confirming the PIN change");
    }

    /**
     * Creates a change PIN request.
     *
     * @param oldPin the current PIN
     * @param newPin the new PIN
     */
    public final ChangePinRequest createChangePinRequest(char[] oldPin, char[] newPin) throws GeneralSecurityException {
        int i = state + 69;
        index = i % 128;
        ChangePinRequest changePinRequest = this.cryptoLib.changePinRequest(StringDecryptor.toBytes(oldPin), StringDecryptor.toBytes(newPin));
        requireNotNull(changePinRequest, "Problem preparing the change PIN request");
        int next = state + 95;
        index = next % 128;
        int marker = next % 2 == 0 ? (char) 24 : '.';
        if (marker != '.') {
            try {
                ((ChangePinManager) null).superHashCode();
                return changePinRequest;
            } catch (Throwable e) {
                throw e;
            }
        }
        return changePinRequest;
    }

    public final void abortChangePin() {
        int i = state + 25;
        int flag = 1;
        index = i % 128;
        i %= 2;
        char c = i == 0 ? (char) 81 : '\u0003';
        if (c != '\u0003') {
            this.cryptoLib.changePinAbort();
            try {
                int length = ((Object[]) null).length;
            } catch (Throwable e) {
                throw e;
            }
        }
        this.cryptoLib.changePinAbort();
        i = index + 3;
        state = i % 128;
        if (i % 2 == 0) {
            flag = 0;
        }
        if (flag != 1) {
            return;
        }
        try {
            i = 29 / 0;
        } catch (Throwable e) {
            throw e;
        }
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
