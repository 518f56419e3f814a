/*
 * Wraps the four steps of a CryptoLib key refresh: building the init request from a PIN, checksum
 * and nonce, handling the init response, building the confirm request, and handling the confirm
 * response. Each step first calls cryptoLib.verify(), turns PIN chars into bytes through
 * StringDecryptor where needed, and passes the CryptoLib result to a check from CryptoGuard
 * together with a message that decode rebuilds from the static table. Static counters are updated
 * around each step, and decode works through DecoderState's shared fields under its lock.
 */
package com.lannono.sdk.internal;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.lannono.cryptolib.CryptoLib;
import com.lannono.cryptolib.model.OpLinkStatus;
import com.lannono.cryptolib.model.RequestWithHash;

import java.security.GeneralSecurityException;

public final class CryptoRequestHelper extends CryptoGuard {
    /**
     * flowCounter and flowMirror are static, so every instance shares them; each step adds a
     * constant and keeps the value modulo 128.
     */
    private static int flowCounter = 1;
    private static int charOffset = 363438930;
    /**
     * decode reads shortData only when byteData is null.
     */
    private static short[] shortData;
    private static int indexOffset = -1990783230;
    private static int lengthOffset;
    private static int flowMirror;
    private static byte[] byteData = {37, 37, 24, 118, 34, 26, 115, -44, -82, 113, 24, 115, 26, 37, 115, -44, -65, 18,
            108, -37, -83, 109, 33, 111, 21, 117, 27, 115, 36, -42, -77, 30, 109, 28, 115, 105, 68, 45, 8, -35, 3, 3, 5,
            -44, 7, -88, 54, -49, -1, -35, -111, 66, 13, -44, 7, -42, -39, 7, -88, 59, -18, 0, -113, 63, 5, 14, -82, 65,
            1, -35, 13, -38, -45, 8, -89, 71, -46, 1, -48, 7, 5, -72, 34, 112, 111, 1, 117, 109, 2, -93, -62, -6, 104,
            114, -7, -2, 109, -78, -72, -8, 116, 4, 98, 14, 108, 6, 104, -1, -74, -62, 105, -8, 107, 2, -4, 83, 27, -16,
            -7, -13, -13, -15, 4, -17, 80, -75, -11, -7, -20, -2, 4, 0, -22, -15, 0, 78, -81, 6, -11, 8, -17, -15, 32};

    public CryptoRequestHelper(CryptoLib cryptoLib) {
        super(cryptoLib);
    }

    // Rebuilds a string from the packed data table
    private static String decode(int charBase, int lengthBase, byte xorKey, short shift, int start) {
        // The length is lengthBase plus lengthOffset; if that sum is -1, the length is read from
        // the table at indexOffset + start instead. The first char is charBase + charOffset. Each
        // further char is the previous one plus the next table value, after adding shift and XOR
        // with xorKey. A length of zero or less gives an empty string.
        String result;
        // All progress is kept in DecoderState's static fields, so the lock stops concurrent calls
        // from overwriting each other's index and previous char.
        synchronized (DecoderState.LOCK) {
            StringBuilder builder = new StringBuilder();
            int offset = CryptoRequestHelper.lengthOffset;
            int length = lengthBase + offset;
            int none = 0;
            int lengthFromTable;
            if (length == -1) {
                lengthFromTable = 1;
            } else {
                lengthFromTable = 0;
            }
            if (lengthFromTable != 0) {
                byte[] bytes = byteData;
                if (bytes != null) {
                    length = (byte) (bytes[indexOffset + start] + offset);
                } else {
                    length = (short) (shortData[indexOffset + start] + offset);
                }
            }
            if (length > 0) {
                // Reading starts at the end of the run and moves down. With p = indexOffset +
                // start and a length of 4 read from the table at p, the values at p+3, p+2 and p+1
                // are used, so the length entry itself is skipped.
                DecoderState.index = start + length - 2 + indexOffset + (lengthFromTable != 0 ? 1 : none);
                DecoderState.key = xorKey;
                builder.append(DecoderState.current = (char) (charBase + charOffset));
                DecoderState.previous = DecoderState.current;
                DecoderState.count = 1;
                // The first char already came from charBase, so the loop adds length - 1 more.
                while (DecoderState.count < length) {
                    byte[] bytes = byteData;
                    if (bytes != null) {
                        byte value = bytes[DecoderState.index--];
                        DecoderState.current = (char) (DecoderState.previous
                                + ((byte) (value + shift) ^ DecoderState.key));
                    } else {
                        short value = shortData[DecoderState.index--];
                        DecoderState.current = (char) (DecoderState.previous
                                + ((short) (value + shift) ^ DecoderState.key));
                    }
                    builder.append(DecoderState.current);
                    DecoderState.previous = DecoderState.current;
                    DecoderState.count++;
                }
            }
            result = builder.toString();
        }
        return result;
    }

    /**
     * Hands the server's response and the PIN bytes to CryptoLib to finish the refresh; the
     * returned status goes through requireNotNull with a decoded message.
     */
    public final OpLinkStatus confirmResponse(String response, char[] pinCode) throws GeneralSecurityException {
        // Starting from flowCounter 1, this gives 110, which is stored in flowMirror.
        int next = flowCounter + 109;
        flowMirror = next % 128;
        int unused = next % 2;
        cryptoLib.verify();
        OpLinkStatus status = cryptoLib.keyRefreshConfirmResponse(response, StringDecryptor.toBytes(pinCode));
        requireNotNull(status,
                decode(Drawable.resolveOpacity(0, 0) - 363438850, -1 - Color.blue(0),
                (byte) (View.MeasureSpec.getSize(0) + 5), (short) (7 - KeyEvent.getDeadChar(0, 0)),
                1990783346 - Drawable.resolveOpacity(0, 0)).intern());
        int after = flowMirror + 109;
        flowCounter = after % 128;
        if ((after % 2 != 0 ? 1 : 0) != 1) {
            try {
                ((CryptoRequestHelper) null).superHashCode();
                return status;
            } catch (Throwable e) {
                throw e;
            }
        }
        return status;
    }

    /**
     * Passes the PIN bytes, checksum and nonce to keyRefreshInitRequest to get the first request
     * and its hash.
     */
    public final RequestWithHash initRequest(char[] pinCode, String checksum, String nonce) throws GeneralSecurityException {
        int next = flowMirror + 99;
        flowCounter = next % 128;
        int unused = next % 2;
        cryptoLib.verify();
        RequestWithHash hash = cryptoLib.keyRefreshInitRequest(StringDecryptor.toBytes(pinCode), checksum, nonce);
        requireNotNull(hash,
                decode(View.MeasureSpec.makeMeasureSpec(0, 0) - 363438850, TextUtils.indexOf("", '0', 0, 0),
                (byte) (MotionEvent.axisFromString("") + 96), (short) (57 - View.MeasureSpec.getSize(0)),
                ImageFormat.getBitsPerPixel(0) + 1990783231).intern());
        int after = flowCounter + 45;
        flowMirror = after % 128;
        if ((after % 2 != 0 ? 10 : 23) != 23) {
            try {
                int length = ((Object[]) null).length;
                return hash;
            } catch (Throwable e) {
                throw e;
            }
        }
        return hash;
    }

    /**
     * CryptoLib turns the init response into an int, which is checked with requireNonZero rather
     * than a null check.
     */
    public final void initResponse(String response) throws GeneralSecurityException {
        int next = flowMirror + 107;
        flowCounter = next % 128;
        int unused = next % 2;
        cryptoLib.verify();
        int keyRefreshInitResponse = cryptoLib.keyRefreshInitResponse(response);
        float complexToFloat = TypedValue.complexToFloat(0);
        // The decode arguments are worked out at run time from these platform calls; each sign
        // comparison maps a value to -1, 0 or 1.
        int charBase = -363438850 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
        int lengthBase = -1 - (KeyEvent.getMaxKeyCode() >> 16);
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        requireNonZero(keyRefreshInitResponse,
                decode(charBase, lengthBase,
                (byte) (-20 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1)),
                (short) (17 - (ViewConfiguration.getEdgeSlop() >> 16)), TextUtils.indexOf("", '0', 0, 0) + 1990783268)
                .intern());
        int after = flowMirror + 29;
        flowCounter = after % 128;
        int unusedAfter = after % 2;
    }

    /**
     * Builds the confirm request from the PIN bytes alone; no checksum or nonce is passed here.
     */
    public final RequestWithHash confirmRequest(char[] pinCode) throws GeneralSecurityException {
        int next = flowCounter + 63;
        flowMirror = next % 128;
        int unused = next % 2;
        cryptoLib.verify();
        RequestWithHash hash = cryptoLib.keyRefreshConfirmRequest(StringDecryptor.toBytes(pinCode));
        // AudioTrack's minimum volume only feeds the sign comparison for the first decode
        // argument.
        float minVolume = AudioTrack.getMinVolume();
        requireNotNull(hash,
                decode(-363438850 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                TextUtils.indexOf("", "") - 1, (byte) (android.os.Process.getGidForName("") + 58),
                (short) (Color.blue(0) - 56), 1990783312 - (android.os.Process.myPid() >> 22)).intern());
        int after = flowCounter + 17;
        flowMirror = after % 128;
        int unusedAfter = after % 2;
        return hash;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
