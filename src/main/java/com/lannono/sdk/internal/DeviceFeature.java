/*
 * Holds one named device feature with either its value or an error text. Gson reads and writes it
 * through the serialized field names, and Android components can pass it to each other as a
 * Parcelable. The name is fixed at construction, while the value and the error are set afterwards.
 */
package com.lannono.sdk.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

class DeviceFeature implements Parcelable, SdkModel {

    @SerializedName("deviceFeatureName")
    @Expose
    private String mName;

    @SerializedName("deviceFeatureValue")
    @Expose
    private String mValue;

    @SerializedName("deviceFeatureError")
    @Expose
    private String mError;

    public String getError() {
        return mError;
    }

    public String getName() {
        return mName;
    }

    public String getValue() {
        return mValue;
    }

    public void setError(String error) {
        mError = error;
    }

    public void setValue(String value) {
        mValue = value;
    }

    @Override
    public String toString() {
        return "NamedFeatureValue{" +
                "mName='" + mName + '\'' +
                ", mValue='" + mValue + '\'' +
                ", mError='" + mError + '\'' +
                '}';
    }

    //region Parcelable Interface

    public static final Parcelable.Creator<DeviceFeature> CREATOR =
            new Parcelable.Creator<DeviceFeature>() {

                @Override
                public DeviceFeature createFromParcel(Parcel in) {
                    // Rebuilds an instance through the private Parcel constructor, which reads the
                    // fields in the order writeToParcel wrote them.
                    return new DeviceFeature(in);
                }

                @Override
                public DeviceFeature[] newArray(int size) {
                    return new DeviceFeature[size];
                }
            };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are needed.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order is name, value, error. The Parcel constructor must read in this same order, or
        // the fields would come back swapped.
        out.writeString(mName);
        out.writeString(mValue);
        out.writeString(mError);
    }

    //endregion

    //region Constructor

    public DeviceFeature(String name) {
        mName = name;
    }

    //endregion

    //region Parcelable Helpers

    private DeviceFeature(Parcel in) {
        // Mirrors the write order in writeToParcel; a null written there comes back as null here.
        this.mName = in.readString();
        this.mValue = in.readString();
        this.mError = in.readString();
    }

    //endregion
}
