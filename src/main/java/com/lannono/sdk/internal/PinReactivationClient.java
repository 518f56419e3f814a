package com.lannono.sdk.internal;

import android.graphics.Color;
import android.view.View;
import android.view.ViewConfiguration;

import com.lannono.cryptolib.CryptoLib;
import com.lannono.cryptolib.model.RequestWithHashAndNonce;
import com.lannono.cryptolib.model.VerifyPinResponse;

import java.security.GeneralSecurityException;

public final class PinReactivationClient extends CryptoGuard {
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
        VerifyPinResponse response = reactivationApi.reactivationVerifyPinResponse(StringDecryptor.decrypt(pinDigits), authentication);
        byte shiftBy = (byte) (113 - (ViewConfiguration.getKeyRepeatTimeout() >> 16));
        CryptoGuard.setHash(response, decrypt(shiftBy, "", (View.resolveSizeAndState(0, 0, 0) + 55)).intern());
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
        ensureInitialized();
        RequestWithHashAndNonce request = reactivationApi.reactivationVerifyPinRequest(StringDecryptor.decrypt(pinDigits), authentication);
        byte shiftBy = (byte) (72 + Color.blue(0));
        CryptoGuard.setHash(request, decrypt(shiftBy, "", (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 51).intern());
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
        int next = stateB + 35;
        stateA = next % 128;
        boolean zero = next % 2 == 0;
        int resultData;
        byte shiftBy;
        int decodedLength;
        if (zero) {
            ensureInitialized();
            resultData = reactivationApi.reactivationSetResultData(data);
            float scrollFriction = ViewConfiguration.getScrollFriction();
            shiftBy = (byte) (12 - (scrollFriction > 0.0f ? 1 : (scrollFriction == 0.0f ? 0 : -1)));
            decodedLength = (View.combineMeasuredStates(0, 0) + 43);
        } else {
            ensureInitialized();
            resultData = reactivationApi.reactivationSetResultData(data);
            float scrollFriction = ViewConfiguration.getScrollFriction();
            shiftBy = (byte) (71 >>> (scrollFriction > 2.0f ? 1 : (scrollFriction == 2.0f ? 0 : -1)));
            decodedLength = (85 << View.combineMeasuredStates(1, 1));
        }
        CryptoGuard.setResultData(resultData, decrypt(shiftBy, "", decodedLength).intern());
    }

    // Decodes an obfuscated string pairwise through a substitution table.
    private static String decrypt(byte shiftBy, String encrypted, int length) {
        char[] encChars = (encrypted != null) ? encrypted.toCharArray() : null;
        synchronized (PinStyleConstants.lock) {
            char[] table = PinReactivationClient.table;
            int seed = PinReactivationClient.shift;
            char[] out = new char[length];
            if (length % 2 != 0) {
                length--;
                out[length] = (char) (encChars[length] - shiftBy);
            }
            if (length <= 1) {
                return new String(out);
            }
            PinStyleConstants.index = 0;
            while (PinStyleConstants.index < length) {
                PinStyleConstants.charA = encChars[PinStyleConstants.index];
                PinStyleConstants.charB = encChars[PinStyleConstants.index + 1];
                if (PinStyleConstants.charA == PinStyleConstants.charB) {
                    out[PinStyleConstants.index] = (char) (PinStyleConstants.charA - shiftBy);
                    out[PinStyleConstants.index + 1] = (char) (PinStyleConstants.charB - shiftBy);
                } else {
                    PinStyleConstants.row1 = PinStyleConstants.charA / seed;
                    PinStyleConstants.col1 = PinStyleConstants.charA % seed;
                    PinStyleConstants.row2 = PinStyleConstants.charB / seed;
                    PinStyleConstants.col2 = PinStyleConstants.charB % seed;
                    if (PinStyleConstants.col1 == PinStyleConstants.col2) {
                        PinStyleConstants.row1 = (PinStyleConstants.row1 + seed - 1) % seed;
                        PinStyleConstants.row2 = (PinStyleConstants.row2 + seed - 1) % seed;
                        int srcIndex1 = PinStyleConstants.row1 * seed + PinStyleConstants.col1;
                        int srcIndex2 = PinStyleConstants.row2 * seed + PinStyleConstants.col2;
                        int base = PinStyleConstants.index;
                        out[base] = table[srcIndex1];
                        out[base + 1] = table[srcIndex2];
                    } else if (PinStyleConstants.row1 == PinStyleConstants.row2) {
                        PinStyleConstants.col1 = (PinStyleConstants.col1 + seed - 1) % seed;
                        PinStyleConstants.col2 = (PinStyleConstants.col2 + seed - 1) % seed;
                        int srcIndex1 = PinStyleConstants.row1 * seed + PinStyleConstants.col1;
                        int srcIndex2 = PinStyleConstants.row2 * seed + PinStyleConstants.col2;
                        int base = PinStyleConstants.index;
                        out[base] = table[srcIndex1];
                        out[base + 1] = table[srcIndex2];
                    } else {
                        int srcIndex1 = PinStyleConstants.row1 * seed + PinStyleConstants.col2;
                        int srcIndex2 = PinStyleConstants.row2 * seed + PinStyleConstants.col1;
                        int base = PinStyleConstants.index;
                        out[base] = table[srcIndex1];
                        out[base + 1] = table[srcIndex2];
                    }
                }
                PinStyleConstants.index += 2;
            }
            return new String(out);
        }
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
