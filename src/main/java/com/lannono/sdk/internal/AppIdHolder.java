/*
 * Wraps the crypto library's PIN reset calls so each result is checked before it is used. Int
 * results go through requireNonZero and object results through requireNotNull, each with a message
 * naming the step, and GeneralSecurityException propagates to the caller. PIN characters are
 * turned into bytes by StringDecryptor.toBytes before they reach the library. The class keeps no
 * PIN reset state of its own, so the order of steps is left to callers and the library. Each
 * method also advances two static counters that are shared by every instance.
 */
package com.lannono.sdk.internal;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.ExpandableListView;

import com.lannono.cryptolib.CryptoLib;
import com.lannono.cryptolib.model.OpLinkStatus;
import com.lannono.cryptolib.model.RequestWithHashAndNonce;

import java.security.GeneralSecurityException;

public final class AppIdHolder extends CryptoGuard {

    // Counters feeding the opaque branch checks in the methods below.
    private static int branchCounter = 0;

    /**
     * Multiplier in decode's per-character mask.
     */
    private static long SUID = 1139937240495168420L;

    private static int branchState = 1;

    public AppIdHolder(CryptoLib cryptoLib) {
        super(cryptoLib);
    }

    // Decodes an obfuscated string constant.
    private static String decode(String str, int i) {
        char[] charArray = (char[]) (str != null ? str.toCharArray() : str);
        // CharPermuter.index and offset are shared static fields, so the whole loop runs under
        // CharPermuter.LOCK; without it, concurrent callers would overwrite each other's position
        // mid-loop.
        synchronized (CharPermuter.LOCK) {
            char[] decoded = CharPermuter.permute(SUID, charArray, i);
            CharPermuter.index = 4;
            while (true) {
                int index = CharPermuter.index;
                if (index >= decoded.length) {
                    // The first four chars serve only as mask input and are left out of the
                    // result, so an input of exactly four chars yields an empty string.
                    return new String(decoded, 4, decoded.length - 4);
                }
                index -= 4;
                CharPermuter.offset = index;
                int position = CharPermuter.index;
                // The long mask is cast to int and then to char, keeping only its low 16 bits; for
                // example, at position 6 the offset is 2, so the char is XORed with decoded[2] and
                // with 2 * SUID.
                decoded[position] = (char) (int) (decoded[position] ^ decoded[position % 4] ^ CharPermuter.offset * SUID);
                CharPermuter.index++;
            }
        }
    }

    public final void resetPinStart() throws GeneralSecurityException {
        // The modulo keeps the shared counter within 0 to 127; for example, a counter of 100 gives
        // 167 % 128 = 39.
        int next = branchCounter + 67;
        branchState = next % 128;
        int parity = next % 2;
        requireNonZero(this.cryptoLib.resetPinStart(), "Problem starting the PIN reset");
        int after = branchCounter + 113;
        branchState = after % 128;
        if ((after % 2 == 0 ? 1 : 0) != 1) {
            return;
        }
        ((AppIdHolder) null).superHashCode();
    }

    public final String resetPinRequest(byte[] bArr) throws GeneralSecurityException {
        int next = branchState + 79;
        branchCounter = next % 128;
        int parity = next % 2;
        // The request bytes reach the library unchanged, and the resulting string is returned only
        // after the null check passes.
        String resetPinRequest = this.cryptoLib.resetPinRequest(bArr);
        requireNotNull(resetPinRequest, "Problem preparing the reset PIN request");
        int after = branchCounter + 11;
        branchState = after % 128;
        int afterParity = after % 2;
        return resetPinRequest;
    }

    public final void resetPinResponse(String str) throws GeneralSecurityException {
        int next = branchState + 111;
        branchCounter = next % 128;
        int parity = next % 2;
        int resetPinResponse = this.cryptoLib.resetPinResponse(str);
        long uptimeMillis = SystemClock.uptimeMillis();
        requireNonZero(resetPinResponse, "Problem setting the reset PIN response");
        int after = branchState + 85;
        branchCounter = after % 128;
        if ((after % 2 != 0 ? 0 : 1) != 1) {
            ((AppIdHolder) null).superHashCode();
        }
    }

    public final RequestWithHashAndNonce confirmResetPinRequest(char[] cArr, String str) throws GeneralSecurityException {
        int next = branchCounter + 21;
        branchState = next % 128;
        int parity = next % 2;
        // The library receives the PIN as bytes, while the string argument passes through as
        // given.
        RequestWithHashAndNonce confirmResetPinRequest = this.cryptoLib.confirmResetPinRequest(StringDecryptor.toBytes(cArr), str);
        requireNotNull(confirmResetPinRequest, "Problem preparing the confirm reset PIN request");
        int after = branchCounter + 125;
        branchState = after % 128;
        if ((after % 2 == 0 ? 1 : 0) != 1) {
            return confirmResetPinRequest;
        }
        int fault = 12 / 0;
        return confirmResetPinRequest;
    }

    public final OpLinkStatus confirmResetPinResponse(char[] cArr, String str) throws GeneralSecurityException {
        int next = branchCounter + 39;
        branchState = next % 128;
        int parity = next % 2;
        // Returns the library's link status once it is known to be non-null.
        OpLinkStatus confirmResetPinResponse = this.cryptoLib.confirmResetPinResponse(StringDecryptor.toBytes(cArr), str);
        requireNotNull(confirmResetPinResponse, "Problem processing the confirm reset PIN response");
        int after = branchState + 9;
        branchCounter = after % 128;
        int afterParity = after % 2;
        return confirmResetPinResponse;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
