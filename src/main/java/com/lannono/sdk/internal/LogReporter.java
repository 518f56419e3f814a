/*
 * Reports to a MapCallback once a token and an app id are available. onSuccess(String) stores the
 * token. It then goes on to onSuccess() when AppCore already returns a non-empty app id, and
 * otherwise starts the launcher with the app version, passing this object as its callback.
 * onSuccess() gives the callback a map with two entries holding the token and the app id. The
 * failure paths log through AppCore and report an error text or null. Header names and the log
 * prefix are built at run time by decode() from the static tables that initEncodedData() fills.
 */
package com.lannono.sdk.internal;

import android.graphics.Color;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import app.callbacks.MapCallback;

import com.lannono.core.AppCore;

import java.util.HashMap;

public final class LogReporter implements SecureRequestLauncher.ResultCallback,
        ResponseCallback {

    /**
     * charBase, indexBase, encodedBytes, keyDelta and encodedShorts are the inputs decode reads.
     * Only initEncodedData sets them.
     */
    private static int charBase;
    private static int indexBase;
    private static byte[] encodedBytes;
    private static int keyDelta;
    private static short[] encodedShorts;
    private static int primaryCounter;
    private static final String TAG;
    /**
     * Prefix for the failure log text, computed once in the static initializer.
     */
    private static String messagePrefix;
    private static int secondaryCounter;

    private final MapCallback callback;
    private final SecureRequestLauncher launcher;
    /**
     * Set by onSuccess(String) and read by buildHeaders. It stays null if that method never ran.
     */
    private String token;

    static {
        secondaryCounter = 1;
        // Must run before any decode call, because decode reads the tables this fills. That is why
        // it comes first in the initializer.
        initEncodedData();
        TAG = LogReporter.class.getCanonicalName();
        int base = -387850808 - (ViewConfiguration.getFadingEdgeLength() >> 16);
        int length = 16 - KeyEvent.keyCodeFromString("");
        byte key = (byte) (25 - (ViewConfiguration.getScrollBarSize() >> 8));
        short shift = (short) Color.argb(0, 0, 0, 0);
        float maxVolume = AudioTrack.getMaxVolume();
        // The decode arguments are built from platform calls combined with fixed constants. The
        // result is interned and then reused as the prefix for every failure message.
        messagePrefix = decode(base, length, key, shift,
                (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) - 113221354).intern();
        int next = primaryCounter + 3;
        secondaryCounter = next % 128;
        if (next % 2 == 0) {
            ((LogReporter) null).superHashCode();
        }
    }

    /**
     * Neither argument is checked for null, and both are used only later, in the callback methods.
     */
    public LogReporter(SecureRequestLauncher launcher, MapCallback callback) {
        this.launcher = launcher;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String token) {
        int next = primaryCounter + 53;
        secondaryCounter = next % 128;
        int parity = next % 2;
        // The token is stored before branching, so buildHeaders sees it on both paths.
        this.token = token;
        // A non-empty app id skips the launcher and reports at once. Otherwise launch gets this
        // object as its callback, so the outcome comes back through one of this class's callback
        // methods.
        if (!TextUtils.isEmpty(AppCore.getAppId())) {
            this.onSuccess();
            return;
        }
        this.launcher.launch(this, AppCore.getAppVersion());
        int after = secondaryCounter + 65;
        primaryCounter = after % 128;
        if (after % 2 == 0) {
            return;
        }
        int trap = 98 / 0;
    }

    @Override
    public void onResult(String message) {
        int next = secondaryCounter + 119;
        primaryCounter = next % 128;
        int parity = next % 2;
        // The decoded text is not used.
        decode(TextUtils.getTrimmedLength("") - 387850764, -15 - TextUtils.indexOf("", '0', 0, 0),
                (byte) (115 - (ViewConfiguration.getMaximumFlingVelocity() >> 16)), (short) KeyEvent.getDeadChar(0, 0),
                ExpandableListView.getPackedPositionGroup(0L) - 113221366).intern();
        // The message is forwarded unchanged as the error.
        this.callback.onError(message);
        int after = secondaryCounter + 35;
        primaryCounter = after % 128;
        if (after % 2 != 0) {
            int trap = 73 / 0;
        }
    }

    @Override
    public void onSuccess() {
        int next = secondaryCounter + 75;
        primaryCounter = next % 128;
        if (next % 2 != 0) {
            // Both branches pass the same freshly built map to the callback.
            this.callback.onMapLoaded(this.buildHeaders());
            int length = ((Object[]) null).length;
        } else {
            this.callback.onMapLoaded(this.buildHeaders());
        }
    }

    /**
     * Builds a new map on each call with two entries whose keys are decoded at call time. The
     * token may be null and the app id is whatever AppCore returns, and HashMap accepts null
     * values.
     */
    private HashMap<String, String> buildHeaders() {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put(decode(-387850773 - View.combineMeasuredStates(0, 0),
                (ViewConfiguration.getTouchSlop() >> 8) - 14,
                (byte) (-104 - ExpandableListView.getPackedPositionType(0L)),
                (short) (ViewConfiguration.getFadingEdgeLength() >> 16),
                (ViewConfiguration.getKeyRepeatDelay() >> 16) - 113221389).intern(), this.token);
        headers.put(decode(-387850778 - ExpandableListView.getPackedPositionType(0L), -23 - Color.blue(0),
                (byte) (45 - TextUtils.getOffsetBefore("", 0)), (short) TextUtils.getTrimmedLength(""),
                -113221376 - Color.red(0)).intern(), AppCore.getAppId());
        int next = primaryCounter + 103;
        secondaryCounter = next % 128;
        if (next % 2 != 0) {
            return headers;
        }
        int trap = 62 / 0;
        return headers;
    }

    @Override
    public void onFailure(String tag, int code) {
        // The code is appended as decimal text, so code 404 gives the prefix followed by "404".
        String errorMessage = messagePrefix + code;
        int base = (ViewConfiguration.getLongPressTimeout() >> 16) - 387850807;
        int length = -12 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
        byte key = (byte) (ExpandableListView.getPackedPositionChild(0L) + 87);
        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
        AppCore.logMessage(errorMessage, decode(base, length, key,
                (short) ((elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1) - 1),
                -113221404 - (ViewConfiguration.getFadingEdgeLength() >> 16)).intern());
        // The callback receives the text ErrorMessageHelper maps for the code, not the logged
        // message.
        this.callback.onError(ErrorMessageHelper.getErrorMessageForCode(code));
        int next = primaryCounter + 61;
        secondaryCounter = next % 128;
        if (next % 2 == 0) {
            ((LogReporter) null).superHashCode();
        }
    }

    @Override
    public void onFailure() {
        int next = secondaryCounter + 101;
        primaryCounter = next % 128;
        int parity = next % 2;
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
        int base = -387850765 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1);
        int length = (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1) - 22;
        byte key = (byte) ((KeyEvent.getMaxKeyCode() >> 16) - 72);
        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
        // The decoded text is not used.
        decode(base, length, key,
                (short) (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1),
                -113221372 - (ViewConfiguration.getWindowTouchSlop() >> 8)).intern();
        // The callback gets a null error, so its onError must accept null.
        this.callback.onError(null);
        int after = primaryCounter + 37;
        secondaryCounter = after % 128;
        int afterParity = after % 2;
    }

    // Rebuilds a string from the encoded tables, reading them backwards from the given offset.
    private static String decode(int base, int length, byte key, short shift, int offset) {
        String result;
        // DecoderState's fields are shared statics, so the whole rebuild runs under
        // DecoderState.LOCK to keep concurrent calls from mixing state.
        synchronized (DecoderState.LOCK) {
            StringBuilder builder = new StringBuilder();
            int delta = LogReporter.keyDelta;
            // The length is length plus keyDelta. Only when that sum equals -1 is the length read
            // from the table at indexBase plus offset instead, and the start index then moves up
            // by one.
            int count = length + delta;
            int lengthFromTable;
            if (count == -1) {
                lengthFromTable = 1;
            } else {
                lengthFromTable = 0;
            }
            if (lengthFromTable != 0) {
                // The byte table wins whenever it is set; the short table is read only when
                // encodedBytes is null.
                byte[] bytes = LogReporter.encodedBytes;
                if (bytes != null) {
                    count = (byte) (bytes[indexBase + offset] + delta);
                } else {
                    count = (short) (encodedShorts[indexBase + offset] + delta);
                }
            }
            // A count of zero or less skips the loop and returns an empty string.
            if (count > 0) {
                DecoderState.index = offset + count - 2 + indexBase + (lengthFromTable != 0 ? 1 : 0);
                DecoderState.key = key;
                // The first character comes from base plus charBase alone and reads no table
                // entry.
                builder.append(DecoderState.current = (char) (base + charBase));
                DecoderState.previous = DecoderState.current;
                DecoderState.position = 1;
                while (DecoderState.position < count) {
                    byte[] bytes = LogReporter.encodedBytes;
                    if (bytes != null) {
                        // Each later character is the previous one plus ((table value + shift) XOR
                        // key), with the index moving down one entry per character.
                        byte value = bytes[DecoderState.index--];
                        DecoderState.current = (char) (DecoderState.previous
                                + ((byte) (value + shift) ^ DecoderState.key));
                    } else {
                        short value = encodedShorts[DecoderState.index--];
                        DecoderState.current = (char) (DecoderState.previous
                                + ((short) (value + shift) ^ DecoderState.key));
                    }
                    builder.append(DecoderState.current);
                    DecoderState.previous = DecoderState.current;
                    DecoderState.position++;
                }
            }
            result = builder.toString();
        }
        return result;
    }

    /**
     * Sets keyDelta, charBase, indexBase and the byte table. encodedShorts stays null, so decode
     * always takes the byte path.
     */
    static void initEncodedData() {
        keyDelta = 28;
        charBase = 387850875;
        indexBase = 113221404;
        encodedBytes = new byte[]{-81, 83, -85, 85, 85, -95, -85, 84, 6, -19, 84, -84, -91, 71, 119, -107, 97, -110,
                -104, 97, 111, -105, -120, 71, -105, -104, 97, -98, 54, -12, 45, 34, -69, 69, -72, -107, 111, 71, -116,
                -104, 98, -124, 112, 116, -121, -116, 103, -128, 106, -108, -116, -1, -43, -26, 31, -20, 10, -10, -25,
                24, 19, 27, 27, 10, 43, -52, 30, -24, 42, -59, -30, 48, -85, -26, 31, -17, 25, 23, 11, 42, -54, -32, 45,
                -75, 22, -25, 94, -75, 28, 24, 87, -85, 20, 7, 0, 0, 0, 0, 0, 0};
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
