/*
 * Wraps the CryptoLib PIN reactivation calls: building a verification request, reading the
 * verification response, and storing result data. Each call first converts the PIN characters to
 * bytes with StringDecryptor.toBytes where needed, then calls CryptoLib, then passes the result to
 * a CryptoGuard check together with an error message. createVerifyPinRequest and setResultData
 * call verifyNoLockerKey before touching CryptoLib, while verifyPin does not. The static counters
 * stateA and stateB are shared across instances and updated without synchronization. decrypt is a
 * private helper that decodes character pairs through a grid of width shift.
 */
package com.lannono.sdk.internal;

import android.graphics.Color;
import android.view.View;
import android.view.ViewConfiguration;

import com.lannono.cryptolib.CryptoLib;
import com.lannono.cryptolib.model.RequestWithHashAndNonce;
import com.lannono.cryptolib.model.VerifyPinResponse;

import java.security.GeneralSecurityException;

public final class PinReactivationClient extends CryptoGuard {
    /**
     * table is the grid that decrypt looks characters up in, and shift is the width of each grid
     * row.
     */
    private static char[] table = {};
    private static char shift = 6;
    private static int stateB = 1;
    private static int stateA;

    public PinReactivationClient(CryptoLib cryptoLib) {
        super(cryptoLib);
    }

    public final VerifyPinResponse verifyPin(char[] pinDigits, String authentication)
            throws GeneralSecurityException {
        int next = stateB + 55;
        stateA = next % 128;
        int i = next % 2;
        // The PIN is passed as bytes converted from the char array, together with the
        // authentication string.
        VerifyPinResponse response = cryptoLib.reactivationVerifyPinResponse(StringDecryptor.toBytes(pinDigits), authentication);
        byte shiftBy = (byte) (113 - (ViewConfiguration.getKeyRepeatTimeout() >> 16));
        // The null check with a descriptive message happens before the counters are stepped and
        // the response is returned.
        CryptoGuard.requireNotNull(response, "Reactivation PIN verification response could not be read");
        int next3 = stateA + 57;
        stateB = next3 % 128;
        int i2 = next3 % 2;
        return response;
    }

    public final RequestWithHashAndNonce createVerifyPinRequest(char[] pinDigits, String authentication)
            throws GeneralSecurityException {
        int next = stateB + 59;
        stateA = next % 128;
        int i = next % 2;
        // The key check runs before the request is built, so no CryptoLib request is made when it
        // fails.
        verifyNoLockerKey();
        RequestWithHashAndNonce request = cryptoLib.reactivationVerifyPinRequest(StringDecryptor.toBytes(pinDigits), authentication);
        byte shiftBy = (byte) (72 + Color.blue(0));
        // The built request goes to requireNotNull with a creation-failure message.
        CryptoGuard.requireNotNull(request, "Reactivation PIN verification request could not be made");
        int next3 = stateA + 53;
        stateB = next3 % 128;
        boolean zero = next3 % 2 == 0;
        if (!zero) {
            return request;
        }
        try {
            ((PinReactivationClient) null).superHashCode();
            return request;
        } catch (Throwable throwable) {
            throw throwable;
        }
    }

    public final void setResultData(String data) throws GeneralSecurityException {
        // Both branches make the same calls, verifyNoLockerKey and then reactivationSetResultData,
        // and differ only in the local values they compute afterward.
        int next = stateB + 35;
        stateA = next % 128;
        boolean zero = next % 2 == 0;
        int resultData;
        byte shiftBy;
        int decodedLength;
        if (zero) {
            verifyNoLockerKey();
            resultData = cryptoLib.reactivationSetResultData(data);
            float scrollFriction = ViewConfiguration.getScrollFriction();
            shiftBy = (byte) (12 - (scrollFriction > 0.0f ? 1 : (scrollFriction == 0.0f ? 0 : -1)));
            decodedLength = (View.combineMeasuredStates(0, 0) + 43);
        } else {
            verifyNoLockerKey();
            resultData = cryptoLib.reactivationSetResultData(data);
            float scrollFriction = ViewConfiguration.getScrollFriction();
            shiftBy = (byte) (71 >>> (scrollFriction > 2.0f ? 1 : (scrollFriction == 2.0f ? 0 : -1)));
            decodedLength = (85 << View.combineMeasuredStates(1, 1));
        }
        // CryptoLib reports the store as an int result code, which is checked against zero.
        CryptoGuard.requireNonZero(resultData, "Reactivation result data could not be stored");
    }

    // Decodes an obfuscated string pairwise through a substitution table.
    private static String decrypt(byte shiftBy, String encrypted, int length) {
        char[] encChars = (encrypted != null) ? encrypted.toCharArray() : null;
        synchronized (PairCipherState.lock) {
            char[] table = PinReactivationClient.table;
            int seed = PinReactivationClient.shift;
            // The output size comes from the length argument, not from the encrypted string.
            char[] out = new char[length];
            // For an odd length, the last character is decoded alone by subtracting shiftBy and is
            // then left out of the pair loop. With length 5, index 4 is decoded here and pairs 0-1
            // and 2-3 go through the loop.
            if (length % 2 != 0) {
                length--;
                out[length] = (char) (encChars[length] - shiftBy);
            }
            // After trimming, a length of 0 or 1 leaves no pair to decode.
            if (length <= 1) {
                return new String(out);
            }
            PairCipherState.index = 0;
            while (PairCipherState.index < length) {
                PairCipherState.first = encChars[PairCipherState.index];
                PairCipherState.second = encChars[PairCipherState.index + 1];
                // When both characters of a pair are identical, each one is simply shifted down by
                // shiftBy.
                if (PairCipherState.first == PairCipherState.second) {
                    out[PairCipherState.index] = (char) (PairCipherState.first - shiftBy);
                    out[PairCipherState.index + 1] = (char) (PairCipherState.second - shiftBy);
                } else {
                    // Each character code is split into a row (code / seed) and a column (code %
                    // seed) in a grid seed wide. With seed 6, code 20 becomes row 3, column 2.
                    PairCipherState.firstRow = PairCipherState.first / seed;
                    PairCipherState.firstColumn = PairCipherState.first % seed;
                    PairCipherState.secondRow = PairCipherState.second / seed;
                    PairCipherState.secondColumn = PairCipherState.second % seed;
                    if (PairCipherState.firstColumn == PairCipherState.secondColumn) {
                        // Adding seed-1 before the modulo moves each row up by one and wraps
                        // without going negative. Row 0 becomes (0+5)%6 = 5.
                        PairCipherState.firstRow = (PairCipherState.firstRow + seed - 1) % seed;
                        PairCipherState.secondRow = (PairCipherState.secondRow + seed - 1) % seed;
                        int srcIndex1 = PairCipherState.firstRow * seed + PairCipherState.firstColumn;
                        int srcIndex2 = PairCipherState.secondRow * seed + PairCipherState.secondColumn;
                        int base = PairCipherState.index;
                        out[base] = table[srcIndex1];
                        out[base + 1] = table[srcIndex2];
                    } else if (PairCipherState.firstRow == PairCipherState.secondRow) {
                        // In the same row, both columns shift left by one with wraparound, in the
                        // same way as the rows above.
                        PairCipherState.firstColumn = (PairCipherState.firstColumn + seed - 1) % seed;
                        PairCipherState.secondColumn = (PairCipherState.secondColumn + seed - 1) % seed;
                        int srcIndex1 = PairCipherState.firstRow * seed + PairCipherState.firstColumn;
                        int srcIndex2 = PairCipherState.secondRow * seed + PairCipherState.secondColumn;
                        int base = PairCipherState.index;
                        out[base] = table[srcIndex1];
                        out[base + 1] = table[srcIndex2];
                    } else {
                        // For a pair that shares neither row nor column, the columns are swapped.
                        // (3,2) and (1,4) with seed 6 read table[22] and table[8].
                        int srcIndex1 = PairCipherState.firstRow * seed + PairCipherState.secondColumn;
                        int srcIndex2 = PairCipherState.secondRow * seed + PairCipherState.firstColumn;
                        int base = PairCipherState.index;
                        out[base] = table[srcIndex1];
                        out[base + 1] = table[srcIndex2];
                    }
                }
                // The index moves forward by a whole pair. The odd trailing character was already
                // excluded from length.
                PairCipherState.index += 2;
            }
            return new String(out);
        }
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
