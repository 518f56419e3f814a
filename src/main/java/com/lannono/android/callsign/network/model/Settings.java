/*
 * Named settings entry with push and email flags and a list of channel names, mapped by Gson
 * through @Expose and passed between components as a Parcelable. writeToParcel and the Parcel
 * constructor must handle name, push flag, email flag and channels in that same order.
 */
package com.lannono.android.callsign.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lannono.core.util.ParcelableUtils;
import com.google.gson.annotations.Expose;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class Settings implements Parcelable {

    @Expose private String name;

    @Expose private boolean pushEnabled;

    @Expose private boolean emailEnabled;

    /**
     * Starts empty, which the Parcel constructor relies on when it appends entries.
     */
    @Expose private ArrayList<String> channels = new ArrayList<>();

    public String getName() {
        return name;
    }

    public ArrayList<String> getChannels() {
        return channels;
    }

    public boolean isEmailEnabled() {
        return emailEnabled;
    }

    public boolean isPushEnabled() {
        return pushEnabled;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmailEnabled(boolean emailEnabled) {
        this.emailEnabled = emailEnabled;
    }

    public void setChannels(ArrayList<String> channels) {
        this.channels = channels;
    }

    public void setPushEnabled(boolean pushEnabled) {
        this.pushEnabled = pushEnabled;
    }

    /**
     * emailEnabled starts false and channels starts empty.
     */
    public Settings(String name, boolean pushEnabled) {
        this.name = name;
        this.pushEnabled = pushEnabled;
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        // Booleans go through ParcelableUtils, so reading must call its readBoolean in the same
        // order.
        ParcelableUtils.writeBoolean(dest, pushEnabled);
        ParcelableUtils.writeBoolean(dest, emailEnabled);
        // Null entries are dropped before writing, so ["a", null, "b"] is read back as ["a", "b"].
        List<String> channelsTmp = new ArrayList<>();
        for (String item : channels) {
            if (item != null) {
                channelsTmp.add(item);
            }
        }
        dest.writeList(channelsTmp);
    }

    private Settings(Parcel in) {
        name = in.readString();
        pushEnabled = ParcelableUtils.readBoolean(in);
        emailEnabled = ParcelableUtils.readBoolean(in);
        List<String> channelsTmp = new ArrayList<>();
        // A null class loader means the default one, which is enough for String elements.
        in.readList(channelsTmp, null);
        // Entries are appended to the initialized list rather than replacing it.
        for (String item : channelsTmp) {
            channels.add(item);
        }
    }

    public static final Parcelable.Creator<Settings> CREATOR = new Parcelable.Creator<Settings>() {
        @Override public Settings createFromParcel(Parcel in) {
            return new Settings(in);
        }

        @Override public Settings[] newArray(int size) {
            return new Settings[size];
        }
    };

    /**
     * Source-retention string constants for frequency choices; no field in this class holds one.
     */
    @Retention(RetentionPolicy.SOURCE) public @interface FrequencyOption {

        String INSTANT = "INSTANT";

        String DAILY = "DAILY";

        String MONTHLY = "MONTHLY";

        String WEEKLY = "WEEKLY";

        String NEVER = "NEVER";
    }
}
