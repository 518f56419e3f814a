package com.lannono.sdk.internal;

import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

public class StringDecryptor {

    private static int charOffset = 1014707686;
    private static int tableOffset = -1202292640;
    // step and cursor are opaque counters advanced on every call
    private static int step = 1;
    private static int cursor = 0;
    private static int baseOffset = 21;

    private static byte [] byteTable = {80, 80, 93, 127, 104, -124, 68, -49, 51, -102, -86, -128, 118, -120, 121, 50,
            -55, 72, -125, -87, 104, 98, 91, -69, 68, -50, 60, -102, -86, -128, 118, -120, 121, 50, -55, 72, -125, -87,
            104, 98, 91, 123, -51, 61, -102, -86, -128, 118, -120, 121, 50, -55, 72, -125, -87, 104, 98, -73, 122, -123,
            40, -51, 61, -102, -86, -128, 118, -120, 121, 50, -55, 72, -125, -87, 104, 98, -73, 78, 0, 0};
    private static short [] shortTable;

    // Decodes a string from the encoded tables; the shared state in GlobalState is guarded by its lock
    private static String decrypt(int charBase, int lengthSeed, byte xorKey, short shift, int index){
        StringBuilder result = new StringBuilder();
        synchronized (GlobalState.lock) {
            int count = baseOffset + lengthSeed;
            boolean flag = false;
            if (count == (-1)) {
                flag = true;
            }

            if (flag) {
                if (byteTable != null){
                    count = (byte) (byteTable[tableOffset + index] + baseOffset);
                }else{
                    count = (short) (shortTable[tableOffset + index] + baseOffset);
                }
            }

            if (count > 0) {
                GlobalState.position = index + count - 2 + tableOffset + (flag ? 1: 0);
                GlobalState.xorKey = xorKey;
                result.append(GlobalState.currentChar = (char) (charBase + charOffset));
                GlobalState.previousChar = GlobalState.currentChar;
                for (GlobalState.counter = 1; GlobalState.counter < count; GlobalState.counter++) {
                    if (byteTable != null) {
                        GlobalState.currentChar = (char) (GlobalState.previousChar + ((byte) (byteTable[GlobalState.position--] + shift) ^ GlobalState.xorKey));
                    } else {
                        GlobalState.currentChar = (char) (GlobalState.previousChar + ((short) (shortTable[GlobalState.position--] + shift) ^ GlobalState.xorKey));
                    }
                    result.append(GlobalState.currentChar);
                    GlobalState.previousChar = GlobalState.currentChar;
                }
            }
            return result.toString();
        }
    }

    public static String decodeFromBase64Bytes(byte [] base64) {
        int next = cursor + 105;
        step = next % 128;
        String result = decodeBytes(Base64.encode(base64, Base64.NO_WRAP));
        next = step + 123;
        cursor = next % 128;
        return result;
    }

    public static String decodeBytes(byte [] bytes) {
        String s;
        try {
            s = new String(bytes, decrypt(-1014707601-(android.os.Process.getThreadPriority(0)+20>>6),31-AndroidCharacter.getMirror('0'),(byte)(-94-View.combineMeasuredStates(0,0)),(short)ExpandableListView.getPackedPositionType(0L),1202292640-(android.os.Process.myPid()>>22)).intern());
        } catch (UnsupportedEncodingException ex) {
            throw new IllegalStateException(ex);
        }
        int next = cursor + 67;
        step = next % 128;
        if (next % 2 == 0) {
            try {
                ((StringDecryptor) null).baseHashCode();
                return s;
            } catch (Throwable e) {
                throw e;
            }
        }
        return s;
    }

    public static byte[] concatToBytes(Object... strings) {
        StringBuilder builder = new StringBuilder();
        int i = cursor + 109;
        step = i % 128;
        for (int i2 = 0; i2 <= 0 ; i2++) {
            if (strings[0] != null) {
                i = cursor + 125;
                step = i % 128;
                if (i % 2 != 0) {
                    builder.append(strings[0].toString());
                } else {
                    builder.append(strings[0].toString());
                    try {
                        int length = ((Object[]) null).length;
                    } catch (Throwable e) {
                        throw e;
                    }
                }
            }
        }
        try {
            String joined = builder.toString();
            int charBase = (ViewConfiguration.getScrollBarSize() >> 8) - 1014707601;
            long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
            int lengthSeed = -16 - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1);
            byte xorKey = (byte) (View.combineMeasuredStates(0, 0) - 94);
            float minVolume = AudioTrack.getMinVolume();
            return joined.getBytes(decrypt(charBase, lengthSeed, xorKey, (short) (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1), (android.os.Process.myPid() >> 22) + 1202292640).intern());
        } catch (UnsupportedEncodingException e) {
            e.getMessage();
            return null;
        }
    }

    public static byte[] decodeBase64(String encoded) {
        int i = step + 67;
        cursor = i % 128;
        byte[] result = Base64.decode(encoded, Base64.DEFAULT);
        i = step + 47;
        cursor = i % 128;
        return result;
    }

    public static boolean isMatch(String input) {
        if (TextUtils.isEmpty(input)) {
            int i = step + 83;
            cursor = i % 128;
            i = cursor + 67;
            step = i % 128;
            if (i % 2 != 0) {
                return true;
            }
            try {
                int length = ((Object[]) null).length;
                return true;
            } catch (Throwable e) {
                throw e;
            }
        }
        int charBase = (ViewConfiguration.getDoubleTapTimeout() >> 16) - 1014707592;
        int lengthSeed = KeyEvent.normalizeMetaState(0) + 55;
        float maxVolume = AudioTrack.getMaxVolume();
        return Pattern.compile(decrypt(charBase, lengthSeed, (byte) (-123 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1)), (short) View.MeasureSpec.getMode(0), 1202292642 - android.os.Process.getGidForName("")).intern()).matcher(input).matches();
    }

    public static String concat(Object... strings) {
        StringBuilder builder = new StringBuilder();
        for (Object string : strings) {
            int i = step + 25;
            cursor = i % 128;
            if (string != null) {
                builder.append(string.toString());
            }
            int i2 = cursor + 113;
            step = i2 % 128;
        }
        String result = builder.toString();
        int next = cursor + 15;
        step = next % 128;
        return result;
    }

    /**
     * The JSON body of a push-token registration: {"token": token}.
     */
    public static String encodeToken(String token) {
        com.google.gson.JsonObject body = new com.google.gson.JsonObject();
        body.addProperty("token", token);
        return body.toString();
    }

    public static byte[] toBytes(char[] creds) {
        int i = step + 99;
        cursor = i % 128;
        if (creds != null) {
            byte[] bytes = new byte[creds.length];
            int i2 = 0;
            while (i2 < bytes.length) {
                int next = cursor + 121;
                step = next % 128;
                if (next % 2 == 0) {
                    bytes[i2] = (byte) creds[i2];
                    i2 += 49;
                } else {
                    bytes[i2] = (byte) creds[i2];
                    i2++;
                }
            }
            int i3 = step + 7;
            cursor = i3 % 128;
            return bytes;
        }
        return null;
    }

    private int baseHashCode() {
        return super.hashCode();
    }

}
