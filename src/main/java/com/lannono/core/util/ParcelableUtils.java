package com.lannono.core.util;

import android.os.Parcel;

/**
 * Reads and writes the values that {@link Parcel} has no method for.
 */
public final class ParcelableUtils {

    private ParcelableUtils() {
    }

    public static void writeBoolean(Parcel dest, boolean value) {
        dest.writeByte((byte) (value ? 1 : 0));
    }

    public static boolean readBoolean(Parcel in) {
        return in.readByte() != 0;
    }
}
