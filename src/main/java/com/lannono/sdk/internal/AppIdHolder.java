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

    private static long SUID = 1139937240495168420L;

    private static int branchState = 1;

    public AppIdHolder(CryptoLib cryptoLib) {
        super(cryptoLib);
    }

    // Decodes an obfuscated string constant.
    private static String decode(String str, int i) {
        char[] charArray = (char[]) (str != null ? str.toCharArray() : str);
        synchronized (CharPermuter.LOCK) {
            char[] decoded = CharPermuter.permute(SUID, charArray, i);
            CharPermuter.index = 4;
            while (true) {
                int index = CharPermuter.index;
                if (index >= decoded.length) {
                    return new String(decoded, 4, decoded.length - 4);
                }
                index -= 4;
                CharPermuter.offset = index;
                int position = CharPermuter.index;
                decoded[position] = (char) (int) (decoded[position] ^ decoded[position % 4] ^ CharPermuter.offset * SUID);
                CharPermuter.index++;
            }
        }
    }

    public final void resetPinStart() throws GeneralSecurityException {
        int next = branchCounter + 67;
        branchState = next % 128;
        int parity = next % 2;
        checkStatus(this.minervaCrypto.resetPinStart(), decode("", Color.rgb(0, 0, 0) + 16777216).intern());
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
        String resetPinRequest = this.minervaCrypto.resetPinRequest(bArr);
        checkNotNull(resetPinRequest, decode("", ExpandableListView.getPackedPositionChild(0L) + 1).intern());
        int after = branchCounter + 11;
        branchState = after % 128;
        int afterParity = after % 2;
        return resetPinRequest;
    }

    public final void resetPinResponse(String str) throws GeneralSecurityException {
        int next = branchState + 111;
        branchCounter = next % 128;
        int parity = next % 2;
        int resetPinResponse = this.minervaCrypto.resetPinResponse(str);
        long uptimeMillis = SystemClock.uptimeMillis();
        checkStatus(resetPinResponse, decode("", (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) - 1).intern());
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
        RequestWithHashAndNonce confirmResetPinRequest = this.minervaCrypto.confirmResetPinRequest(StringDecryptor.encodePin(cArr), str);
        checkNotNull(confirmResetPinRequest, decode("", -1 - TextUtils.lastIndexOf("", '0')).intern());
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
        OpLinkStatus confirmResetPinResponse = this.minervaCrypto.confirmResetPinResponse(StringDecryptor.encodePin(cArr), str);
        checkNotNull(confirmResetPinResponse, decode("", TextUtils.getTrimmedLength("")).intern());
        int after = branchState + 9;
        branchCounter = after % 128;
        int afterParity = after % 2;
        return confirmResetPinResponse;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
