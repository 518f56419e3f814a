/*
 * Runs a two-step request tied to a fragment. checkServices stores the keys, password characters
 * and session loader. It then passes an ApiRequest, with this object as its listener, through the
 * inherited invoke, along with two strings that decode builds at class load. The result comes back
 * in onResult, which goes on only while the fragment is still attached. sendRequest then encrypts
 * that result with the stored characters, wipes them and queues a disableIntegration call whose
 * response goes to ResponseHandler2. Errors from the request or from encryption are reported
 * through the session's logError.
 */
package com.lannono.sdk.internal;

import android.graphics.Color;
import android.graphics.PointF;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.ref.WeakReference;
import java.security.GeneralSecurityException;
import java.util.ArrayList;

public final class SessionFragmentHandler extends ReflectiveProxy implements ApiRequest.ResultListener {
    private static final String classTag;
    private static int sdkOffset;
    private static int sdkBase;
    private static int profileOffset;
    private static byte[] encodedBytes;
    private static short[] encodedShorts;
    private static String keyStringA;
    private static String keyStringB;
    private final ApiClientFactory clientFactory;
    private final CertHashChecker certHashChecker;
    /**
     * Password characters from checkServices. After sendRequest has encrypted with them they are
     * replaced by the wiped array, so each stored array serves one request.
     */
    private char[] sessionChars;
    private final RequestEncryptor encryptor;
    /**
     * Held weakly so that a pending request does not keep the fragment in memory; onResult checks
     * whether it is still reachable.
     */
    private final WeakReference<Fragment> fragmentRef;
    private final ErrorHandler errorHandler;
    private final NonceApi nonceApi;
    /**
     * Set by checkServices. While it is null, sendRequest sends nothing and onError cannot report,
     * so checkServices must run before any callback arrives.
     */
    private PinCodePresenter.CodeLoader session;
    private ArrayList<String> sessionKeys;
    private static int stateCounter = 1;
    private static int versionCounter;

    static {
        // The tables must be filled before the decode calls below read them.
        initTables();
        classTag = SessionFragmentHandler.class.getCanonicalName();
        keyStringA = decode(-73 - (ViewConfiguration.getWindowTouchSlop() >> 8), -1923139172 - TextUtils.getCapsMode("", 0, 0), (short) (-66 - android.os.Process.getGidForName("")), (ViewConfiguration.getDoubleTapTimeout() >> 16) + 2093101548, (byte) TextUtils.getOffsetAfter("", 0)).intern();
        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
        keyStringB = decode(KeyEvent.keyCodeFromString("") - 70, (currentThreadTimeMillis < -1L ? -1 : (currentThreadTimeMillis == -1L ? 0 : 1)) - 1923139159, (short) (-80 - TextUtils.indexOf("", '0', 0)), 2093101567 - TextUtils.indexOf("", '0'), (byte) (1 - (elapsedRealtimeNanos < 0L ? -1 : (elapsedRealtimeNanos == 0L ? 0 : 1)))).intern();
        int i = versionCounter + 63;
        stateCounter = i % 128;
        if (i % 2 == 0) {
            ((SessionFragmentHandler) null).superHashCode();
        }
    }

    public SessionFragmentHandler(android.support.v4.app.Fragment fragment, ApiClientFactory apiClientFactory, NonceApi nonceApi, Object obj, RequestEncryptor requestEncryptor, ErrorHandler errorHandler, CertHashChecker certHashChecker) {
        // obj goes to the ReflectiveProxy superclass, whose invoke is what checkServices uses to
        // start the request.
        super(obj);
        this.fragmentRef = new WeakReference<>(fragment);
        this.clientFactory = apiClientFactory;
        this.nonceApi = nonceApi;
        this.encryptor = requestEncryptor;
        this.errorHandler = errorHandler;
        this.certHashChecker = certHashChecker;
    }

    private void sendRequest(String str) {
        int i;
        // Only a stored session lets the request go out; without one the send step is skipped.
        if (this.session != null) {
            i = 54;
        } else {
            i = 44;
        }
        if (i != 44) {
            try {
                // The payload is encrypted before the characters are wiped, so these two steps
                // cannot swap places.
                String encrypted = this.encryptor.encrypt(this.sessionChars, PayloadEncoder.encode(str));
                char[] charArray = CharArrayUtils.wipe(this.sessionChars);
                this.sessionChars = charArray;
                // The payload carries both the stored key list and the encrypted result.
                ServiceConfigPayload configPayload = new ServiceConfigPayload(this.sessionKeys, encrypted);
                ResponseHandler2 responseHandler = new ResponseHandler2(this.session, this.errorHandler);
                // An integration API client is created for the result string, and the call carries
                // the headers from CertHashChecker; the response is handled asynchronously by
                // ResponseHandler2.
                this.clientFactory.createIntegrationApi(str).disableIntegration(configPayload, CertHashChecker.buildHeaders()).enqueue(responseHandler);
            } catch (GeneralSecurityException e) {
                // Encryption failures are sent to the session's error logging and are not thrown
                // to the caller.
                this.session.logError();
            }
        } else {
            stateCounter = (versionCounter + 17) % 128;
            decode((android.os.Process.myPid() >> 22) - 19, -1923139146 - ExpandableListView.getPackedPositionGroup(0L), (short) (-16777179 - Color.rgb(0, 0, 0)), Color.rgb(0, 0, 0) + 2109878690, (byte) ((ViewConfiguration.getGlobalActionKeyTimeout() > 0 ? 1 : (ViewConfiguration.getGlobalActionKeyTimeout() == 0 ? 0 : -1)) - 1)).intern();
            versionCounter = (stateCounter + 89) % 128;
        }
    }

    // Decodes a string from the encoded table, walking it backwards from the computed index.
    private static String decode(int i, int i2, short s, int i3, byte b) {
        // The lock guards the shared GlobalState fields that this method uses as its working
        // variables, so two threads cannot mix up each other's position or key.
        synchronized (GlobalState.lock) {
            StringBuilder stringBuilder;
            stringBuilder = new StringBuilder();
            int i4 = sdkOffset;
            // The character count is i plus sdkOffset. For example, i = -90 gives 4: one character
            // comes from i2 and three from the table.
            int length = i + i4;
            int fromTable;
            // A count of exactly -1 means the real length is stored in the table itself, at
            // profileOffset + i3.
            if (length == -1) {
                fromTable = 1;
            } else {
                fromTable = 0;
            }
            if (fromTable != 0) {
                if (encodedBytes != null) {
                    length = (byte) (encodedBytes[profileOffset + i3] + i4);
                } else {
                    length = (short) (encodedShorts[profileOffset + i3] + i4);
                }
            }
            // A zero or negative length yields an empty string.
            if (length > 0) {
                // Reading starts at the far end of the run and moves backwards, one table entry
                // for each character after the first.
                GlobalState.position = i3 + length - 2 + profileOffset + fromTable;
                GlobalState.xorKey = b;
                // The first character comes from i2 shifted by sdkBase, not from the table.
                stringBuilder.append(GlobalState.currentChar = (char) (i2 + sdkBase));
                GlobalState.previousChar = GlobalState.currentChar;
                GlobalState.counter = 1;
                while (GlobalState.counter < length) {
                    if (encodedBytes != null) {
                        byte b2 = encodedBytes[GlobalState.position--];
                        // Each further character is the previous one plus the table entry shifted
                        // by s and XORed with b, so every character depends on all the ones before
                        // it.
                        GlobalState.currentChar = (char) (GlobalState.previousChar + ((byte) (s + b2) ^ GlobalState.xorKey));
                    } else {
                        short s2 = encodedShorts[GlobalState.position--];
                        // The short table takes the same path when no byte table is present.
                        GlobalState.currentChar = (char) (GlobalState.previousChar + ((short) (s + s2) ^ GlobalState.xorKey));
                    }
                    stringBuilder.append(GlobalState.currentChar);
                    GlobalState.previousChar = GlobalState.currentChar;
                    GlobalState.counter++;
                }
            }
            return stringBuilder.toString();
        }
    }

    /**
     * The three arguments are stored before the request starts because they are used later, in
     * sendRequest or onError, once the result comes back through this listener.
     */
    public final void checkServices(ArrayList<String> keys, char[] chars, PinCodePresenter.CodeLoader session) {
        this.sessionKeys = keys;
        this.sessionChars = chars;
        this.session = session;
        // FragmentCallbackHandler gets the weak fragment reference and the session along with the
        // request; its listener is this object, so results come back to onResult and onError.
        invoke(new FragmentCallbackHandler(this.fragmentRef, new ApiRequest(this.nonceApi, this.errorHandler, this), session), keyStringB, keyStringA);
        int i = stateCounter + 33;
        versionCounter = i % 128;
        if (i % 2 != 0) {
            throw null;
        }
    }

    @Override
    public final void onResult(String str) {
        Fragment fragment = this.fragmentRef.get();
        int i = 44;
        if (fragment != null) {
            i = 95;
        }
        // The result is used only while the fragment is reachable and added; otherwise no second
        // request is sent.
        if (i != 44 && fragment.isAdded()) {
            stateCounter = (versionCounter + 5) % 128;
            sendRequest(str);
            return;
        }
        decode(-46 - (PointF.length(0.0f, 0.0f) > 0.0f ? 1 : (PointF.length(0.0f, 0.0f) == 0.0f ? 0 : -1)), (ExpandableListView.getPackedPositionForChild(0, 0) > 0 ? 1 : (ExpandableListView.getPackedPositionForChild(0, 0) == 0 ? 0 : -1)) - 1923139176, (short) (43 + View.MeasureSpec.makeMeasureSpec(0, 0)), View.MeasureSpec.getMode(0) + 2093101427, (byte) (ViewConfiguration.getDoubleTapTimeout() >> 16)).intern();
        int i2 = (versionCounter + 69) % 128;
        stateCounter = i2;
        int i3 = 1;
        if (i2 % 2 != 0) {
            i3 = 0;
        }
        if (i3 != 0) {
            int i4 = 53 / 0;
        }
    }

    @Override
    public final void onError() {
        stateCounter = (versionCounter + 51) % 128;
        // A failed first request is reported only through the session's logError; nothing is sent
        // after it.
        this.session.logError();
        stateCounter = (versionCounter + 53) % 128;
    }

    static void initTables() {
        // decode adds these offsets to its arguments to find the character count, the first
        // character and the table index.
        sdkOffset = 94;
        sdkBase = 1923139255;
        profileOffset = -2093101427;
        encodedBytes = new byte[]{
                -56, -40, -41, -55, -32, -30, 22, -111, -44, -42, -43, -40,
                22, -127, -38, -42, 35, -126, -33, 30, -127, -37, -34, -51,
                -37, -37, -60, 1, -5, -127, -44, -24, 23, -111, -44, -60,
                -30, -39, -41, -45, -56, 39, -112, -41, -54, -44, -10, -37,
                -46, -30, 41, -120, -27, 36, -119, -24, -51, -36, -20, -20,
                -58, -51, -32, -38, -38, -40, -23, -18, -65, -32, -12, 11,
                -49, -109, -36, -23, -53, -33, -25, -50, 45, -106, -40, -49,
                47, -106, -43, -27, -49, 40, -121, -32, -36, -37, -24, -39,
                30, -63, -95, -36, -23, -53, -33, -25, -18, -59, -32, -54,
                -26, -51, -1, -55, -58, -16, -37, -50, 7, -68, -43, -27,
                -49, 70, 48, 76, 51, 101, 116, -4, 44, 86, 65, 52, 109, 103,
                -6, 58, 70, 54, 65, 80, 83, 72, 89, 80, 61, 89, 84, -124, 11, 84,
                78, 85, 68, 98, 62, 90, 81, 64, 85, 84, -119, 21, 72, 94, 0, 0, 0, 0};
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
