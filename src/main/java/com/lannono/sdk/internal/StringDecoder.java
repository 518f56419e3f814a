/*
 * Fills a set of public static string fields once, during class initialization, by running two
 * table-based and key-based decoders over encoded inputs; it also holds plain header-name and
 * media-type constants. The static block first calls initTables to set the mode flags, key values
 * and lookup table. It then computes each field's arguments from Android framework calls and
 * passes them to decodeSelected or decodeXor, interning each result. Each decoder keeps its loop
 * counters in static fields of TableDecoderState or SharedState and holds that class's lock while
 * decoding. Failures inside decodeSelected surface unchecked through sneakyThrow.
 */
package com.lannono.sdk.internal;

import android.graphics.Color;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

public final class StringDecoder {

    /**
     * Together with useChars, picks the branch in decodeSelected: bytes when true, else chars when
     * useChars is true, else the int ranges.
     */
    private static boolean useBytes;
    private static boolean useChars;
    private static int counter;
    /**
     * XORed into every output char of decodeXor; the long result is cast back to char, so only its
     * low 16 bits reach the output.
     */
    private static long seed;
    private static char mask;
    private static int salt;
    /**
     * Subtracted from every table entry that decodeSelected reads.
     */
    private static int keyOffset;
    /**
     * Lookup table indexed by each input element adjusted by the selector argument; decodeSelected
     * reads it but never writes to it.
     */
    private static char[] table;

    public static String hasAppId;
    public static String appBuildVersion;
    public static String minervaBaseUrl;
    public static String settings;
    public static String deviceSessionId;
    public static String certHash;
    public static String orgUserId;
    public static String appVersion;
    public static String resetDeviceSessionId;
    public static String hqSiteId;
    public static String profileId;
    public static String baseUrl;
    public static String appUsingCallsignSdk;
    public static String certHostName;
    public static String appCoreName;
    public static String trackScreen;
    public static String trackEvent;
    public static String appId;
    public static String logEnabled;
    public static String tenantSessionId;
    public static String sdkId;
    public static String logMessage;
    public static String loggingProvider;
    public static String sharedPrefsName;
    public static String sdkVersion;
    public static String profileRepository;
    /**
     * Recomputed at the end of the static block as (counter + 41) % 128.
     */
    private static int index = 1;

    // Header names and media types of the backend's requests and responses.
    public static final String AUTH_HEADER = "Authorization";
    public static final String JSON_MEDIA_TYPE = "application/json; charset=utf-8";
    public static final String TEXT_MEDIA_TYPE = "text/plain; charset=utf-8";
    /**
     * These three take their values from UpgradeApi and CertHashChecker constants, so changing
     * those constants changes these.
     */
    public static final String sessionIdHeader = UpgradeApi.SESSION_ID_HEADER;
    public static final String SIGNATURE_HEADER = "X-Callsign-Signature";
    public static final String HEADER_SIGNATURE = "X-Callsign-Device-Signature";
    public static final String RESPONSE_HASH_HEADER = "X-Callsign-Response-Hash";
    public static final String HEADER_KEY = "X-Callsign-Hash";
    public static final String HEADER = "X-Callsign-Nonce";
    public static final String HEADER_DEVICE_ID = "X-Callsign-DeviceId";
    public static final String HEADER_SDK_VERSION = CertHashChecker.SDK_VERSION_HEADER;
    public static final String HEADER_SDK_ID = CertHashChecker.SDK_ID_HEADER;
    public static final String HEADER_APP_ID = "X-Callsign-AppId";
    public static final String HEADER_CLIENT_ID = "X-Callsign-ClientId";
    public static final String HEADER_PLATFORM = "X-Callsign-Platform";
    public static final String HEADER_APP_VERSION = "X-Callsign-App-Version";
    public static final String HEADER_APP_BUILD = "X-Callsign-App-Build";
    public static final String HEADER_MANUFACTURER = "X-Callsign-Device-Manufacturer";
    public static final String HEADER_MODEL = "X-Callsign-Device-Model";
    public static final String HEADER_PRODUCT = "X-Callsign-Device-Product";
    public static final String HEADER_OS_VERSION = "X-Callsign-OS-Version";
    public static final String HEADER_CACHE_CONTROL = "Cache-Control";
    public static final String HEADER_DEVICE_UUID = "X-Callsign-DeviceUuid";

    static {
        // Must run before any decode call, because both decoders read the mode flags, keys and
        // table it sets.
        initTables();
        // No decoder call writes to the table or key fields, so each field's value depends only on
        // its own arguments and not on the order of these statements.
        sharedPrefsName = decodeXor("", "", (char) (47867 - Color.red(0)), "", TextUtils.indexOf("", "", 0)).intern();
        minervaBaseUrl = decodeSelected((KeyEvent.getMaxKeyCode() >> 16) + 127, null, null, "").intern();
        char appCoreKey = (char) (AndroidCharacter.getMirror('0') + 9691);
        long actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        // The subtracted term is the sign of the timeout (-1, 0 or 1), so the final argument lies
        // within one of -919166851.
        appCoreName = decodeXor("", "", appCoreKey, "",
                -919166851 - (actionKeyTimeout < 0L ? -1 : actionKeyTimeout == 0L ? 0 : 1)).intern();
        hqSiteId = decodeSelected(127 - (ViewConfiguration.getScrollDefaultDelay() >> 16), null, null, "").intern();
        baseUrl = decodeSelected(TextUtils.indexOf("", '0', 0) + 128, null, null, "").intern();
        hasAppId = decodeSelected(127 - KeyEvent.normalizeMetaState(0), null, null, "").intern();
        long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
        // The packed position's sign (-1, 0 or 1) is subtracted from 126, so the selector lands on
        // 125, 126 or 127.
        certHash = decodeSelected(126 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1), null, null, "").intern();
        long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
        long cpuTime = android.os.Process.getElapsedCpuTime();
        // Both arguments are offset by a sign test: the key char is 2, 1 or 0 and the last
        // argument is 7549034, 7549033 or 7549032.
        appId = decodeXor("", "", (char) (1 - (zoomTimeout < 0L ? -1 : zoomTimeout == 0L ? 0 : 1)), "",
                7549033 - (cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1)).intern();
        logEnabled = decodeSelected(127 - (ViewConfiguration.getKeyRepeatDelay() >> 16), null, null, "").intern();
        long actionKeyTimeout2 = ViewConfiguration.getGlobalActionKeyTimeout();
        certHostName = decodeXor("", "", (char) ((actionKeyTimeout2 < 0L ? -1 : actionKeyTimeout2 == 0L ? 0 : 1) - 1), "",
                ViewConfiguration.getDoubleTapTimeout() >> 16).intern();
        tenantSessionId = decodeXor("", "", (char) (ViewConfiguration.getMinimumFlingVelocity() >> 16), "",
                ViewConfiguration.getDoubleTapTimeout() >> 16).intern();
        sdkId = decodeSelected((KeyEvent.getMaxKeyCode() >> 16) + 127, null, null, "").intern();
        // myTid() >> 22 is 0 for any thread id below 4194304.
        resetDeviceSessionId = decodeXor("", "", (char) (3277 - (ViewConfiguration.getScrollBarFadeDuration() >> 16)), "",
                android.os.Process.myTid() >> 22).intern();
        deviceSessionId = decodeXor("", "", (char) (TextUtils.indexOf("", '0') + 2713), "",
                TextUtils.indexOf("", '0', 0, 0) + 694820031).intern();
        char profileKey = (char) (58583 - KeyEvent.normalizeMetaState(0));
        long realtimeNanos = SystemClock.elapsedRealtimeNanos();
        profileId = decodeXor("", "", profileKey, "",
                (realtimeNanos < 0L ? -1 : realtimeNanos == 0L ? 0 : 1) - 901694597).intern();
        settings = decodeXor("", "", (char) (2409 - TextUtils.getCapsMode("", 0, 0)), "",
                View.resolveSizeAndState(0, 0, 0) - 2121089645).intern();
        sdkVersion = decodeSelected(127 - (ViewConfiguration.getScrollBarFadeDuration() >> 16), null, null, "").intern();
        appVersion = decodeSelected((ViewConfiguration.getKeyRepeatTimeout() >> 16) + 127, null, null, "").intern();
        float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        orgUserId = decodeXor("", "", (char) (22284 - (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1)), "",
                9211209 - (ViewConfiguration.getJumpTapTimeout() >> 16)).intern();
        appUsingCallsignSdk = decodeXor("", "", (char) ((ViewConfiguration.getScrollBarFadeDuration() >> 16) + 36719), "",
                589595237 - Color.red(0)).intern();
        logMessage = decodeSelected((ViewConfiguration.getMaximumFlingVelocity() >> 16) + 127, null, null, "").intern();
        char loggingKey = (char) (31813 - (ViewConfiguration.getKeyRepeatTimeout() >> 16));
        long threadTime = SystemClock.currentThreadTimeMillis();
        // This sign test compares against -1, not 0: for example, threadTime == -1 gives 1 - 0 =
        // 1, any larger value gives 0, and any smaller value gives 2.
        loggingProvider = decodeXor("", "", loggingKey, "",
                1 - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1)).intern();
        trackScreen = decodeSelected(TextUtils.indexOf("", '0', 0, 0) + 128, null, null, "").intern();
        long cpuTime2 = android.os.Process.getElapsedCpuTime();
        // A positive CPU time gives 128 - 1 = 127, zero gives 128, and a negative value gives 129.
        appBuildVersion = decodeSelected(128 - (cpuTime2 < 0L ? -1 : cpuTime2 == 0L ? 0 : 1), null, null, "").intern();
        float maxVolume = AudioTrack.getMaxVolume();
        trackEvent = decodeSelected((maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 126, null, null, "").intern();
        profileRepository = decodeSelected(ExpandableListView.getPackedPositionChild(0L) + 128, null, null, "").intern();
        // With counter at its default of 0, next is 41 and index becomes 41 % 128 = 41.
        int next = counter + 41;
        index = next % 128;
        int parity = next % 2;
    }

    /**
     * Resets all decoder state. With both flags true, decodeSelected always takes its byte branch
     * until another setting is made.
     */
    static void initTables() {
        useBytes = true;
        useChars = true;
        seed = -344064841061412114L;
        mask = (char)0;
        salt = (int)0;
        keyOffset = (int)234;
        table = new char[]{};
    }

    // Maps each input element, read from the end, through the lookup table; the mode flags pick bytes, chars or ints.
    private static String decodeSelected(int xorParam1, int[] ranges, String enc, String coded) {
        // coded.getBytes can throw a checked exception; the catch below rethrows it without
        // wrapping it.
        try {
            byte[] codedBytes = coded != null ? coded.getBytes("") : null;
            char[] encChars = enc != null ? enc.toCharArray() : null;
            // The loop counters live in static fields of TableDecoderState, so concurrent calls
            // would corrupt each other's position without this lock.
            synchronized(TableDecoderState.lock) {
                char[] tbl = table;
                int key = keyOffset;
                char[] result;
                if(useBytes) {
                    // In byte mode the output is reversed: for a three-element input, result[0] is
                    // computed from element 2 and result[2] from element 0. Each element is
                    // shifted up by xorParam1 to form the table index, and keyOffset is then
                    // subtracted from the entry.
                    result = new char[TableDecoderState.length = codedBytes.length];
                    for(TableDecoderState.index = 0; TableDecoderState.index < TableDecoderState.length; ++TableDecoderState.index)
                        result[TableDecoderState.index] = (char)(tbl[(int)codedBytes[TableDecoderState.length - 1 - TableDecoderState.index] + xorParam1] - key);
                } else if(useChars) {
                    // The char and int modes subtract xorParam1 from the element instead of adding
                    // it, so the same selector value indexes different table entries than in byte
                    // mode.
                    result = new char[TableDecoderState.length = encChars.length];
                    for(TableDecoderState.index = 0; TableDecoderState.index < TableDecoderState.length; ++TableDecoderState.index)
                        result[TableDecoderState.index] = (char)(tbl[(int)encChars[TableDecoderState.length - 1 - TableDecoderState.index] - xorParam1] - key);
                } else {
                    result = new char[TableDecoderState.length = ranges.length];
                    for(TableDecoderState.index = 0; TableDecoderState.index < TableDecoderState.length; ++TableDecoderState.index)
                        result[TableDecoderState.index] = (char)(tbl[ranges[TableDecoderState.length - 1 - TableDecoderState.index] - xorParam1] - key);
                }
                // The string is built while the lock is still held, so result cannot be affected
                // by another call.
                return new String(result);
            }
        } catch (Throwable e) {
            // Writing throw here lets the compiler treat the method as ending, even though
            // sneakyThrow never returns normally.
            throw sneakyThrow(e);
        }
    }

    // Decodes with a rolling four-element key state seeded from the given strings.
    private static String decodeXor(String xorString, String unionString, char xorParam, String newString, int newInt) {
        // The key and carry arrays are indexed up to slot 3, so newString and xorString must each
        // supply at least four chars.
        char[] newChars = newString != null ? newString.toCharArray() : null;
        char[] unionChars = unionString != null ? unionString.toCharArray() : null;
        char[] xorChars = xorString != null ? xorString.toCharArray() : null;

        // Holding SharedState.lock keeps the shared loop index and lastValue consistent for one
        // call at a time.
        synchronized(SharedState.lock) {
            // Clones keep the caller's arrays unchanged while the key and carry states are
            // rewritten below.
            char[] keyState = newChars.clone();
            char[] carryState = xorChars.clone();
            keyState[0] = (char)(xorParam ^ keyState[0]);
            // newInt is cast to char before the addition, so only its low 16 bits shift carry slot
            // 2.
            carryState[2] += (char) newInt;
            int length = unionChars.length;
            char[] _iter = new char[length];
            // Step i reads key slot i % 4 and carry slot (i + 2) % 4, then writes both results
            // into slot (i + 3) % 4. For example, i = 0 reads key 0 and carry 2 and writes slot 3;
            // i = 1 reads key 1 and carry 3 and writes slot 0.
            for(SharedState.index = 0; SharedState.index < length; SharedState.index++) {
                int iter = SharedState.index;
                int iter2 = (iter + 2) % 4;
                int iter3 = (iter + 3) % 4;
                int k2 = 32718;
                char k3 = SharedState.lastValue = (char)((keyState[iter % 4] * k2 + carryState[iter2]) % 65535);
                // The carry is derived from the old key value in slot iter3 before the next line
                // overwrites it; swapping these two lines would change every later value.
                carryState[iter3] = (char)((keyState[iter3] * k2 + carryState[iter2]) / 65535);
                keyState[iter3] = k3;
                _iter[iter] = (char)(unionChars[iter] ^ keyState[iter3] ^ seed ^ salt ^ mask);
            }
            return new String(_iter);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException, so a checked throwable passes
        // through without being declared. The return type exists only so that callers can write
        // throw sneakyThrow(e).
        throw (T) thrown;
    }
}
