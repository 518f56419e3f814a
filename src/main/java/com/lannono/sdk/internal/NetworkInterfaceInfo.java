/*
 * Carries one network interface's name, hardware address and IP address as immutable strings that
 * Gson can serialize and Android can pass between components in a Parcel.
 */
package com.lannono.sdk.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Wrapper representing a network interface
 */
class NetworkInterfaceInfo implements Parcelable, JsonModel {
    @Expose
    @SerializedName("interfaceName")
    private final String mName;

    @Expose
    @SerializedName("macAddress")
    private final String mMac;

    @Expose
    @SerializedName("ipAddress")
    private final String mIp;

    @Override
    public String toString() {
        // The trailing newline makes several printed interfaces show one per line.
        return "NetworkInterfaceInfo{" +
                "mName='" + mName + '\'' +
                ", mMac='" + mMac + '\'' +
                ", mIp='" + mIp + '\'' +
                "}\n";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order of name, MAC, then IP must match the read order in the private Parcel
        // constructor; a mismatch silently swaps fields.
        parcel.writeString(mName);
        parcel.writeString(mMac);
        parcel.writeString(mIp);
    }

    /**
     * Android rebuilds instances from a Parcel through this static CREATOR, which delegates to the
     * private constructor.
     */
    public static final Parcelable.Creator<NetworkInterfaceInfo> CREATOR = new Parcelable.Creator<NetworkInterfaceInfo>() {
        @Override
        public NetworkInterfaceInfo createFromParcel(Parcel in) {
            return new NetworkInterfaceInfo(in);
        }

        @Override
        public NetworkInterfaceInfo[] newArray(int size) {
            return new NetworkInterfaceInfo[size];
        }
    };

    public NetworkInterfaceInfo(String name, String mac, String ip) {
        mName = name;
        mMac = mac;
        mIp = ip;
    }

    private NetworkInterfaceInfo(Parcel in) {
        mName = in.readString();
        mMac = in.readString();
        mIp = in.readString();
    }
}
