package com.lannono.core.util.type;

import android.view.KeyEvent;
import android.view.ViewConfiguration;

import com.lannono.sdk.internal.SyncLocks;
import com.lannono.sdk.internal.CharPermuter;

public class BundleExtras {

    private static int siteOffset = 1;
    private static char[] data;
    private static long mask;
    private static long secret;
    private static int stateSlot;


    public static String ACTIVITY_ITEM;
    public static String USER_ID;
    public static String PHONE;
    public static String IMG_PATH;
    public static String IMG_URI;
    public static String PROCESS_NOTIFICATION;
    public static String PUSH_TYPE;
    public static String EXTRA_MESSAGE;
    public static String IS_ERROR;
    public static String WEB_VIEW_ASSET;
    public static String FIELDS;
    public static String VERIFICATION_TYPE;
    public static String REGISTRATION_STATE;
    public static String VERIFICATION_FIELD_ID;
    public static String VERIFICATION_FIELD_VALUE;
    public static String VERIFICATION_NEEDED;
    public static String PHONE_NUMBER;
    public static String ID_PUSH_NOTIFICATION;
    public static String SITE_ID;
    public static String TRANSACTION_NAME;
    public static String TRANSACTION_DETAIL;
    public static String TRANSACTION_RESPONSE;
    public static String TRANSACTION_PENDING;
    public static String RNH;
    public static String IS_REGISTRATION;
    public static String RESPONSE_CODE;
    public static String ERROR_MESSAGE;
    public static String SETTINGS;
    public static String FIELDS_PROFILE;
    public static String TRACKED_SCREEN;
    public static String BLOCKED_SERVICES;
    public static String ACCOUNT_CREATION_SIGNED_DATA;
    public static String KEY_REFRESH_IN_PROGRESS;
    public static String KEY_REFRESH_SESSION_ID;
    public static String KEY_REFRESH_INIT_STATE;
    public static String KEY_REFRESH_ERROR;
    public static String PIN_DESCRIPTION;
    public static String PIN_IS_BLOCKED;
    public static String REACTIVATE_IN_PROGRESS;
    public static String REACTIVATE_USERID;
    public static String FORGOT_PIN_IN_PROCESS;
    public static String USER_TO_REACTIVATE;
    public static String REACTIVATION_PHONE_DIGITS;
    public static String OTP_CODE;



    // Reads a slice of the character table, XOR-ing each char with a position-dependent mask and the given key.
    private static String decode(int length, int offset, char saveKey) {
        synchronized (SyncLocks.lock) {
            char[] output = new char[length];
            SyncLocks.index = 0;

            while (SyncLocks.index < length) {
                output[SyncLocks.index] = (char) (data[offset + SyncLocks.index] ^ (SyncLocks.index * mask) ^ saveKey);
                ++SyncLocks.index;
            }
            return new String(output);
        }
    }

    static {
        initTables();
        ACTIVITY_ITEM = decode((android.util.TypedValue.complexToFloat(0x0) > 0 ? 1 : android.util.TypedValue.complexToFloat(0x0) == 0 ? 0 : -1) + 13, 1 - (android.os.SystemClock.uptimeMillis() < 0 ? -1 : android.os.SystemClock.uptimeMillis() == 0 ? 0 : 1), (char) (android.telephony.cdma.CdmaCellLocation.convertQuartSecToDecDegrees(0x00) > 0 ? 1 : android.telephony.cdma.CdmaCellLocation.convertQuartSecToDecDegrees(0x00) == 0 ? 0 : -1)).intern();
        USER_ID = decode(7 + android.view.View.MeasureSpec.makeMeasureSpec(0x00, 0x00), 13 - (android.os.Process.myPid() >> 22), (char) (21865 + android.text.TextUtils.indexOf("", '0', 0x00, 0x00))).intern();
        PHONE = decode(6 - (ViewConfiguration.getGlobalActionKeyTimeout() < 0 ? -1 : ViewConfiguration.getGlobalActionKeyTimeout() == 0 ? 0 : 1), 19 + (android.os.SystemClock.uptimeMillis() < 0 ? -1 : android.os.SystemClock.uptimeMillis() == 0 ? 0 : 1), (char) (48317 - (android.util.TypedValue.complexToFraction(0x0, 0x00, 0x00) > 0 ? 1 : android.util.TypedValue.complexToFraction(0x0, 0x00, 0x00) == 0 ? 0 : -1))).intern();
        IMG_PATH = decode(7 - android.text.TextUtils.lastIndexOf("", '0', 0x00), 25 + android.view.View.getDefaultSize(0x0, 0x00), (char) (53493 + android.text.TextUtils.indexOf("", '0'))).intern();
        IMG_URI = decodeKeyed("", (android.os.SystemClock.uptimeMillis() < 0 ? -1 : android.os.SystemClock.uptimeMillis() == 0 ? 0 : 1) - 1).intern();
        PROCESS_NOTIFICATION = decode(20 - android.view.View.MeasureSpec.getMode(0x00), 33 - android.view.Gravity.getAbsoluteGravity(0x00, 0x00), (char) (ViewConfiguration.getTouchSlop() >> 8)).intern();
        PUSH_TYPE = decode((android.os.Process.getElapsedCpuTime() < 0 ? -1 : android.os.Process.getElapsedCpuTime() == 0 ? 0 : 1) + 21, 53 + android.view.KeyEvent.normalizeMetaState(0x00), (char) (ViewConfiguration.getEdgeSlop() >> 16)).intern();
        EXTRA_MESSAGE = decodeKeyed("", ViewConfiguration.getEdgeSlop() >> 16).intern();
        IS_ERROR = decode(8 - android.view.Gravity.getAbsoluteGravity(0x00, 0x00), 75 + (android.widget.ExpandableListView.getPackedPositionForGroup(0x00) < 0 ? -1 : android.widget.ExpandableListView.getPackedPositionForGroup(0x00) == 0 ? 0 : 1), (char) (64847 + (ViewConfiguration.getScrollFriction() > 0 ? 1 : ViewConfiguration.getScrollFriction() == 0 ? 0 : -1))).intern();
        WEB_VIEW_ASSET = decodeKeyed("", android.text.TextUtils.getCapsMode("", 0x00, 0x00)).intern();
        FIELDS = decode(6 + android.view.View.resolveSizeAndState(0x00, 0x00, 0x00), 84 - (android.media.AudioTrack.getMaxVolume() > 0 ? 1 : android.media.AudioTrack.getMaxVolume() == 0 ? 0 : -1), (char) (android.widget.ExpandableListView.getPackedPositionType(0x00))).intern();
        VERIFICATION_TYPE = decodeKeyed("", (byte) KeyEvent.getModifierMetaStateMask() + 1).intern();
        REGISTRATION_STATE = decode(17 - android.graphics.ImageFormat.getBitsPerPixel(0x00), 89 + (android.os.Process.myTid() >> 22), (char) (android.view.View.getDefaultSize(000, 0x00))).intern();
        VERIFICATION_FIELD_ID = decode(22 + android.text.TextUtils.lastIndexOf("", '0', 0x00), 107 + (android.graphics.PointF.length(0x00, 0x00) > 0 ? 1 : android.graphics.PointF.length(0x00, 0x00) == 0 ? 0 : -1), (char) (2940 - android.widget.ExpandableListView.getPackedPositionChild(0x00))).intern();
        VERIFICATION_FIELD_VALUE = decode(24 - android.view.View.resolveSizeAndState(0x00, 0x00, 0x00), 128 - (ViewConfiguration.getFadingEdgeLength() >> 16), (char) (ViewConfiguration.getMaximumFlingVelocity() >> 16)).intern();
        VERIFICATION_NEEDED = decode(18 - android.text.TextUtils.lastIndexOf("", '0', 0x00, 0x00), 152 + (android.media.AudioTrack.getMinVolume() > 0 ? 1 : android.media.AudioTrack.getMinVolume() == 0 ? 0 : -1), (char) (16447 - (ViewConfiguration.getKeyRepeatTimeout() >> 16))).intern();
        PHONE_NUMBER = decodeKeyed("", ViewConfiguration.getLongPressTimeout() >> 16).intern();
        ID_PUSH_NOTIFICATION = decode(21 + android.graphics.ImageFormat.getBitsPerPixel(0x00), 172 + android.text.TextUtils.indexOf("", '0', 0x00, 0x00), (char) ((android.os.SystemClock.elapsedRealtime() < 0 ? -1 : android.os.SystemClock.elapsedRealtime() == 0 ? 0 : 1) - 1)).intern();
        SITE_ID = decode((android.os.Process.myTid() >> 22) + 7, 192 + android.text.TextUtils.indexOf("", '0'), (char) (29916 - android.view.View.getDefaultSize(000, 0x00))).intern();
        TRANSACTION_NAME = decodeKeyed("", android.util.TypedValue.complexToFloat(0x0) > 0 ? 1 : android.util.TypedValue.complexToFloat(0x0) == 0 ? 0 : -1).intern();
        TRANSACTION_DETAIL = decode(2 - (ViewConfiguration.getKeyRepeatTimeout() >> 16), 198 + (ViewConfiguration.getLongPressTimeout() >> 16), (char) (android.text.TextUtils.indexOf("", ""))).intern();
        TRANSACTION_RESPONSE = decodeKeyed("", 1 - (android.view.ViewConfiguration.getGlobalActionKeyTimeout() < 0 ? -1 : android.view.ViewConfiguration.getGlobalActionKeyTimeout() == 0 ? 0 : 1)).intern();
        TRANSACTION_PENDING = decodeKeyed("", android.text.AndroidCharacter.getMirror('0') - 48).intern();
        RNH = decode(3 + (ViewConfiguration.getMinimumFlingVelocity() >> 16), 200 + (ViewConfiguration.getScrollBarSize() >> 8), (char) (ViewConfiguration.getScrollBarSize() >> 8)).intern();
        IS_REGISTRATION = decode((ViewConfiguration.getScrollFriction() > 0 ? 1 : ViewConfiguration.getScrollFriction() == 0 ? 0 : -1) + 14, 204 + (android.widget.ExpandableListView.getPackedPositionChild(0x00)), (char) (1 + android.view.MotionEvent.axisFromString(""))).intern();
        RESPONSE_CODE = decodeKeyed("", android.text.TextUtils.indexOf("", "")).intern();
        ERROR_MESSAGE = decodeKeyed("", android.view.View.resolveSize(0x00, 0x00)).intern();
        SETTINGS = decode(9 + android.text.TextUtils.indexOf("", '0', 0x00, 0x00), 218 - (ViewConfiguration.getScrollBarSize() >> 8), (char) (1 - (android.os.Process.getElapsedCpuTime() < 0 ? -1 : android.os.Process.getElapsedCpuTime() == 0 ? 0 : 1))).intern();
        FIELDS_PROFILE = decodeKeyed("", android.view.View.combineMeasuredStates(0x00, 0x00)).intern();
        TRACKED_SCREEN = decodeKeyed("", android.text.AndroidCharacter.getMirror('0') - 48).intern();
        BLOCKED_SERVICES = decode(16 - android.widget.ExpandableListView.getPackedPositionGroup(0x00), 226 + (ViewConfiguration.getFadingEdgeLength() >> 16), (char) (3204 - android.os.Process.getGidForName(""))).intern();
        ACCOUNT_CREATION_SIGNED_DATA = decode(29 + android.text.TextUtils.indexOf("", '0'), 242 + (ViewConfiguration.getScrollBarFadeDuration() >> 16), (char) (15326 - android.view.View.getDefaultSize(000, 0x00))).intern();
        KEY_REFRESH_IN_PROGRESS = decode(0x00017 - android.view.View.MeasureSpec.getMode(000),
                0x00010E - (android.graphics.PointF.length(0x000, 0x000) > 0 ? 0x0001 : android.graphics.PointF.length(0x000, 0x000) == 0 ? 0x0000 : -0x0001), (char) ((0x0000E745) - (ViewConfiguration.getTapTimeout() >> 16))).intern();

        KEY_REFRESH_SESSION_ID = decodeKeyed("", android.widget.ExpandableListView.getPackedPositionForGroup(0x000) < 0 ? -1 : android.widget.ExpandableListView.getPackedPositionForGroup(0x000) == 0 ? 0 : 1).intern();
        KEY_REFRESH_INIT_STATE = decode(22 - (ViewConfiguration.getFadingEdgeLength() >> 16), 0x00125 - (android.view.View.combineMeasuredStates(000, 000)), (char) (33153 + android.text.TextUtils.indexOf("", '0', 000, 000))).intern();
        KEY_REFRESH_ERROR = decode(android.text.AndroidCharacter.getMirror('0') - 31, 0x0013B + (ViewConfiguration.getKeyRepeatTimeout() >> 16), (char) (ViewConfiguration.getDoubleTapTimeout() >> 16)).intern();
        PIN_DESCRIPTION = decodeKeyed("", ViewConfiguration.getEdgeSlop() >> 16).intern();
        PIN_IS_BLOCKED = decode(15 + android.text.TextUtils.indexOf("", '0', 000), 0x0014C + (android.graphics.Color.argb(000, 000, 000, 000)), (char) (ViewConfiguration.getKeyRepeatDelay() >> 16)).intern();
        REACTIVATE_IN_PROGRESS = decode(0x00014 + android.text.TextUtils.indexOf("", "", 000, 000), 0x0015A - (ViewConfiguration.getScrollDefaultDelay() >> 16), (char) (android.graphics.PointF.length(0x000, 0x000) > 0 ? 0x0001 : android.graphics.PointF.length(0x000, 0x000) == 0 ? 0x0000 : -0x0001)).intern();
        REACTIVATE_USERID = decodeKeyed("", android.widget.ExpandableListView.getPackedPositionForGroup(0x000) < 0 ? -1 : android.widget.ExpandableListView.getPackedPositionForGroup(0x000) == 0 ? 0 : 1).intern();
        FORGOT_PIN_IN_PROCESS = decode(0x00015 + (ViewConfiguration.getJumpTapTimeout() >> 16), 0x0016D - (android.text.TextUtils.indexOf("", '0', 000)), (char) (-0x0001 - android.graphics.ImageFormat.getBitsPerPixel(0x000))).intern();
        USER_TO_REACTIVATE = decode(18 - android.graphics.Color.green(0x000), 387 + (ViewConfiguration.getKeyRepeatDelay() >> 16), (char) (41975 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24))).intern();
        REACTIVATION_PHONE_DIGITS = decode(24 + (android.view.ViewConfiguration.getGlobalActionKeyTimeout() < 0 ? -1 : android.view.ViewConfiguration.getGlobalActionKeyTimeout() == 0 ? 0 : 1), 405 - (android.media.AudioTrack.getMinVolume() > 0 ? 1 : android.media.AudioTrack.getMinVolume() == 0 ? 0 : -1), (char) (45751 + (ViewConfiguration.getJumpTapTimeout() >> 16))).intern();
        OTP_CODE = decode((ViewConfiguration.getScrollFriction() > 0 ? 1 : ViewConfiguration.getScrollFriction() == 0 ? 0 : -1) + 7, 430 + (android.view.View.resolveSizeAndState(0x000, 000, 000)), (char) (56654 - (android.text.TextUtils.getTrimmedLength("")))).intern();

        int next = siteOffset + 43;
        stateSlot = next % 128;
        if (next % 2 != 0) {
            int length = ((Object[]) null).length;
        }
    }

    static void initTables() {
        data = new char[]{

        };

        mask = 2026725355985228126l;

        secret = 1997723333362274004l;
    }

    // Permutes the key characters, then unmasks everything after the 4-char header.
    private static String decodeKeyed(String dig4, int length) {
        synchronized (CharPermuter.lock) {
            char[] key;
            if (dig4 != null) key = dig4.toCharArray();
            else key = null;
            char[] data = CharPermuter.permute(secret, key, length);
            CharPermuter.index = 4;
            while (CharPermuter.index < data.length) {
                CharPermuter.tmp = CharPermuter.index - 4;
                data[CharPermuter.index] = (char) (data[CharPermuter.index] ^ ((char)data[CharPermuter.index % 4]) ^ CharPermuter.tmp * secret);
                CharPermuter.index++;
            }
            return new String(data, 4, data.length - 4);
        }
    }
}
