/*
 * Holds two accessibility flags that Gson reads and writes under the names accessibilityEnabled
 * and touchExplorationEnabled, and that an Android Parcel carries as two bytes. writeToParcel and
 * the private Parcel constructor must keep the same field order: accessibility first, touch
 * exploration second.
 */
package com.lannono.sdk.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Accessibility settings, serialized with Gson and parcelable.
 */
class AccessibilityOptions implements Parcelable, SettingsModel {

    public static final Parcelable.Creator<AccessibilityOptions> CREATOR =
            new Parcelable.Creator<AccessibilityOptions>() {
                @Override
                public AccessibilityOptions createFromParcel(Parcel parcel) {
                    return new AccessibilityOptions(parcel);
                }

                @Override
                public AccessibilityOptions[] newArray(int i) {
                    return new AccessibilityOptions[i];
                }
            };
    @SerializedName("accessibilityEnabled")
    @Expose
    private boolean mAccessibilityEnabled;
    @SerializedName("touchExplorationEnabled")
    @Expose
    private boolean mTouchExplorationEnabled;

    public AccessibilityOptions() {
    }

    /**
     * Reads the bytes in the order writeToParcel wrote them. Any nonzero byte counts as true, so a
     * byte of 2 still yields true.
     */
    private AccessibilityOptions(Parcel parcel) {
        boolean enabled = true;
        mAccessibilityEnabled = parcel.readByte() != 0;
        if (parcel.readByte() == 0) {
            enabled = false;
        }
        mTouchExplorationEnabled = enabled;
    }

    public void setAccessibilityEnabled(boolean enabled) {
        mAccessibilityEnabled = enabled;
    }

    public void setTouchExplorationEnabled(boolean enabled) {
        mTouchExplorationEnabled = enabled;
    }

    @Override
    public String toString() {
        return "AccessibilityOptions{" +
                "accessibilityEnabled=" + mAccessibilityEnabled +
                ", touchExplorationEnabled=" + mTouchExplorationEnabled +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Each flag becomes one byte, 1 for true and 0 for false. A new field needs a matching
        // read at the same position in the Parcel constructor.
        parcel.writeByte(mAccessibilityEnabled ? (byte) 1 : 0);
        parcel.writeByte(mTouchExplorationEnabled ? (byte) 1 : 0);
    }
}
