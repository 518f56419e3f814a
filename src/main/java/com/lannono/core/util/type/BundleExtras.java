/*
 * Holds the string keys that other code reads as public static fields, giving each one its value
 * in the static initializer. The static initializer first calls initTables to fill the shared
 * table and the two numeric keys, because both private helpers read them. decode unmasks a slice
 * of the table with a single char key. decodeKeyed permutes a key through CharPermuter and then
 * unmasks the result against its own four-char header.
 */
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
    /**
     * PIN is final and a compile-time constant, so Java inlines its value into callers. The other
     * keys are non-final and get their values only in the static initializer, so any code can
     * reassign them later.
     */
    public static final String PIN = "PIN";



    // Reads a slice of the character table, XOR-ing each char with a position-dependent mask and the given key.
    private static String decode(int length, int offset, char saveKey) {
        // SyncLocks.index is a shared static used as the loop counter, so the lock keeps two
        // callers from advancing the same counter at once.
        synchronized (SyncLocks.lock) {
            char[] output = new char[length];
            SyncLocks.index = 0;

            while (SyncLocks.index < length) {
                // For position 2 this computes data[offset + 2] ^ (2 * mask) ^ saveKey in long
                // arithmetic, and the char cast keeps only the low 16 bits.
                output[SyncLocks.index] = (char) (data[offset + SyncLocks.index] ^ (SyncLocks.index * mask) ^ saveKey);
                ++SyncLocks.index;
            }
            return new String(output);
        }
    }

    static {
        // This must come before anything that reads data, mask or secret, since those fields are
        // otherwise null or zero.
        initTables();
        // Callers get the stored string, not the field name. Some values differ from their names,
        // such as PUSH_TYPE, TRANSACTION_DETAIL and REACTIVATE_IN_PROGRESS, so keep each value as
        // it is.
        ACTIVITY_ITEM = "ACTIVITY_ITEM";
        USER_ID = "USER_ID";
        PHONE = "PHONE";
        IMG_PATH = "IMG_PATH";
        IMG_URI = "IMG_URI";
        PROCESS_NOTIFICATION = "PROCESS_NOTIFICATION";
        PUSH_TYPE = "push_notification_type";
        EXTRA_MESSAGE = "EXTRA_MESSAGE";
        IS_ERROR = "IS_ERROR";
        WEB_VIEW_ASSET = "WEB_VIEW_ASSET";
        FIELDS = "FIELDS";
        VERIFICATION_TYPE = "VERIFICATION_TYPE";
        REGISTRATION_STATE = "REGISTRATION_STATE";
        VERIFICATION_FIELD_ID = "VERIFICATION_FIELD_ID";
        VERIFICATION_FIELD_VALUE = "VERIFICATION_FIELD_VALUE";
        VERIFICATION_NEEDED = "VERIFICATION_NEEDED";
        PHONE_NUMBER = "PHONE_NUMBER";
        ID_PUSH_NOTIFICATION = "ID_PUSH_NOTIFICATION";
        SITE_ID = "SITE_ID";
        TRANSACTION_NAME = "TRANSACTION_NAME";
        TRANSACTION_DETAIL = "TD";
        TRANSACTION_RESPONSE = "TRANSACTION_RESPONSE";
        TRANSACTION_PENDING = "TRANSACTION_PENDING";
        RNH = "RNH";
        IS_REGISTRATION = "IS_REGISTRATION";
        RESPONSE_CODE = "RESPONSE_CODE";
        ERROR_MESSAGE = "ERROR_MESSAGE";
        SETTINGS = "SETTINGS";
        FIELDS_PROFILE = "FIELDS_PROFILE";
        TRACKED_SCREEN = "TRACKED_SCREEN";
        BLOCKED_SERVICES = "BLOCKED_SERVICES";
        ACCOUNT_CREATION_SIGNED_DATA = "ACCOUNT_CREATION_SIGNED_DATA";
        KEY_REFRESH_IN_PROGRESS = "KEY_REFRESH_IN_PROGRESS";

        KEY_REFRESH_SESSION_ID = "KEY_REFRESH_SESSION_ID";
        KEY_REFRESH_INIT_STATE = "KEY_REFRESH_INIT_STATE";
        KEY_REFRESH_ERROR = "KEY_REFRESH_ERROR";
        PIN_DESCRIPTION = "PIN_DESCRIPTION";
        PIN_IS_BLOCKED = "PIN_IS_BLOCKED";
        REACTIVATE_IN_PROGRESS = "REACTIVATION_PENDING";
        REACTIVATE_USERID = "REACTIVATE_USERID";
        FORGOT_PIN_IN_PROCESS = "FORGOT_PIN_IN_PROCESS";
        USER_TO_REACTIVATE = "USER_TO_REACTIVATE";
        REACTIVATION_PHONE_DIGITS = "REACTIVATION_PHONE_DIGITS";
        OTP_CODE = "OTP_CODE";

        // With siteOffset at 1, next is 44 and stateSlot becomes 44 % 128 = 44.
        int next = siteOffset + 43;
        stateSlot = next % 128;
        if (next % 2 != 0) {
            int length = ((Object[]) null).length;
        }
    }

    /**
     * Each call replaces data, mask and secret, so calling it again resets the tables that both
     * helpers read.
     */
    static void initTables() {
        data = new char[]{

        };

        mask = 2026725355985228126l;

        secret = 1997723333362274004l;
    }

    // Permutes the key characters, then unmasks everything after the 4-char header.
    private static String decodeKeyed(String dig4, int length) {
        // CharPermuter.index and CharPermuter.offset are shared statics that the loop writes, so
        // the lock stops callers from interleaving.
        synchronized (CharPermuter.LOCK) {
            char[] key;
            if (dig4 != null) key = dig4.toCharArray();
            else key = null;
            // This local data hides the static table. Its first four chars form a header that the
            // loop below reads but never writes.
            char[] data = CharPermuter.permute(secret, key, length);
            // Starting at 4 leaves the header untouched, so index % 4 always selects one of the
            // same four key chars.
            CharPermuter.index = 4;
            while (CharPermuter.index < data.length) {
                CharPermuter.offset = CharPermuter.index - 4;
                // At index 6, offset is 2, and the char becomes data[6] ^ data[2] ^ (2 * secret),
                // truncated to 16 bits.
                data[CharPermuter.index] = (char) (data[CharPermuter.index] ^ ((char)data[CharPermuter.index % 4]) ^ CharPermuter.offset * secret);
                CharPermuter.index++;
            }
            // The array needs at least four chars. A shorter one gives a negative count, and the
            // String constructor then throws IndexOutOfBoundsException.
            return new String(data, 4, data.length - 4);
        }
    }
}
