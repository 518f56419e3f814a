/*
 * A package name and an integer version that can travel in a Parcel and be written by Gson under
 * the keys package and version.
 */
package com.lannono.sdk.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

class PackageInfo implements Parcelable, Model {

    @Expose
    @SerializedName("package")
    private String mPackageName;
    @Expose
    @SerializedName("version")
    private int mVersion;

    public PackageInfo(String packageName, int version) {
        mPackageName = packageName;
        mVersion = version;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Write order must match the private Parcel constructor, which reads the string first and
        // then the int; swapping one side corrupts both values.
        out.writeString(mPackageName);
        out.writeInt(mVersion);
    }

    public static final Parcelable.Creator<PackageInfo> CREATOR
            = new Creator<PackageInfo>() {

        public PackageInfo createFromParcel(Parcel in) {
            return new PackageInfo(in);
        }

        public PackageInfo[] newArray(int size) {
            return new PackageInfo[size];
        }
    };

    private PackageInfo(Parcel in) {
        mPackageName = in.readString();
        mVersion = in.readInt();
    }
}
