/*
 * Holds one field ID and value pair taken from API fields. The list constructor copies the first
 * field whose validation status is "NOT_VALIDATED". setField fills the pair only while it is
 * incomplete, and load overwrites it unconditionally. isComplete is true only when both parts are
 * non-empty. The static counters and decode state are shared by every instance and updated on each
 * accessor call.
 */
package com.lannono.sdk.internal;

import android.graphics.Color;
import android.text.TextUtils;

import com.lannono.core.network.model.Field;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class FieldHolder {
    /**
     * Subtracted from every table entry that decode reads.
     */
    private static int salt = 68;
    // Counters that only steer the control flow of the accessors below.
    private static int state = 0;
    private static int cursor = 1;
    private static boolean useChars = true;
    private static boolean useBytes = true;
    /**
     * The lookup table that decode indexes with each shifted input element.
     */
    private static char[] table = {};
    private String fieldId = null;
    private String value = null;

    public FieldHolder(ApiResponse apiResponse) {
        this(apiResponse.getFields());
    }

    // Builds a string by looking up table entries for the source, read back to front.
    private static String decode(String charSource, int[] codes, int offset, String byteSource) {
        byte[] bytes;
        try {
            // ISO-8859-1 gives one byte per char; Java bytes are signed, so chars above 127 become
            // negative before offset is added.
            bytes = byteSource != null ? byteSource.getBytes("ISO-8859-1") : null;
        } catch (UnsupportedEncodingException e) {
            // Rethrows the checked exception unchanged, without wrapping it, even though decode
            // declares no checked exceptions.
            throw sneakyThrow(e);
        }
        char[] chars = charSource != null ? charSource.toCharArray() : null;
        // The loop counters live in shared DecodeState fields, so the whole build runs under
        // DecodeState.lock to keep concurrent calls from overwriting each other's index and
        // length.
        synchronized (DecodeState.lock) {
            char[] table = FieldHolder.table;
            int salt = FieldHolder.salt;
            // Source priority is bytes when useBytes is set, then chars when useChars is set,
            // otherwise codes. Offset is added for bytes but subtracted for the other two.
            if (useBytes) {
                char[] result = new char[DecodeState.length = bytes.length];
                DecodeState.index = 0;
                while (DecodeState.index < DecodeState.length) {
                    int index = DecodeState.index;
                    // Output position index reads the input from the far end. With a length of 3,
                    // result[0] comes from element 2 and result[2] from element 0.
                    result[index] = (char) (table[bytes[DecodeState.length - 1 - index] + offset] - salt);
                    DecodeState.index = index + 1;
                }
                return new String(result);
            }
            if (useChars) {
                char[] result = new char[DecodeState.length = chars.length];
                DecodeState.index = 0;
                while (DecodeState.index < DecodeState.length) {
                    int index = DecodeState.index;
                    result[index] = (char) (table[chars[DecodeState.length - 1 - index] - offset] - salt);
                    DecodeState.index = index + 1;
                }
                return new String(result);
            }
            char[] result = new char[DecodeState.length = codes.length];
            DecodeState.index = 0;
            while (DecodeState.index < DecodeState.length) {
                int index = DecodeState.index;
                result[index] = (char) (table[codes[DecodeState.length - 1 - index] - offset] - salt);
                DecodeState.index = index + 1;
            }
            return new String(result);
        }
    }

    void setField(Field field) {
        // A holder whose ID and value are both already non-empty keeps them, and a null field is
        // ignored. Both branches copy the same two values.
        if (!isComplete() && field != null) {
            cursor = (state + 121) % 128;
            if (cursor % 2 != 0) {
                this.fieldId = field.getFieldID();
                this.value = field.getValue();
            } else {
                this.fieldId = field.getFieldID();
                this.value = field.getValue();
                int length = ((Object[]) null).length;
            }
            cursor = (state + 27) % 128;
            int i = cursor % 2;
        }
    }

    public String getValue() {
        state = (cursor + 47) % 128;
        String str = this.value;
        if (state % 2 != 0) {
            ((Object) null).hashCode();
        }
        cursor = (state + 87) % 128;
        if (cursor % 2 != 0) {
            return str;
        }
        ((Object) null).hashCode();
        return str;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so a freshly built holder with no
     * matching field reports false.
     */
    public boolean isComplete() {
        if (!TextUtils.isEmpty(this.fieldId)) {
            state = (cursor + 75) % 128;
            if (state % 2 != 0) {
                boolean empty = TextUtils.isEmpty(this.value);
                ((Object) null).hashCode();
                if (empty) {
                    return false;
                }
            } else if (TextUtils.isEmpty(this.value)) {
                return false;
            }
            state = (cursor + 113) % 128;
            int i = state % 2;
            return true;
        }
        return false;
    }

    /**
     * Unlike setField, this replaces the pair even when the holder is already complete.
     */
    public void load(FieldValueEntry fieldPair) {
        state = (cursor + 27) % 128;
        int i = state % 2;
        this.fieldId = fieldPair.getFieldId();
        this.value = fieldPair.getValue();
        cursor = (state + 105) % 128;
        if (cursor % 2 == 0) {
            int length = ((Object[]) null).length;
        }
    }

    FieldHolder(List<Field> list) {
        // The return stops at the first NOT_VALIDATED field, so later matches are ignored. With no
        // match or an empty list, both parts stay null.
        for (Field field : list) {
            int alpha = Color.alpha(0);
            // the status of a field that still needs verifying (its encoded literal was emptied)
            String intern = "NOT_VALIDATED";
            if (intern.equals(field.getValidationStatus())) {
                this.fieldId = field.getFieldID();
                this.value = field.getValue();
                return;
            }
        }
    }

    public String getFieldId() {
        int current = cursor;
        state = (current + 21) % 128;
        int i = state % 2;
        String str = this.fieldId;
        state = (current + 87) % 128;
        int i2 = state % 2;
        return str;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
