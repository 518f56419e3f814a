/*
 * Parcelable payload carrying one BehaviorEvent, which Gson maps to the JSON key dynamicData and
 * which a Parcel can carry between Android components.
 */
package com.lannono.sdk.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TransactionPayload implements Parcelable, Payload {

    @SerializedName("dynamicData")
    private BehaviorEvent mTransactionDynamicData;

    public BehaviorEvent getDynamicData() {
        return mTransactionDynamicData;
    }

    public void setDynamicData(BehaviorEvent mTransactionDynamicData) {
        this.mTransactionDynamicData = mTransactionDynamicData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes a single value; the private Parcel constructor must read it back in the same
        // order, and writeValue also accepts null.
        dest.writeValue(mTransactionDynamicData);
    }

    public TransactionPayload() {
    }

    private TransactionPayload(Parcel in) {
        // Passes BehaviorEvent's class loader so the parceled value's type can be resolved when
        // reading.
        this.mTransactionDynamicData = (BehaviorEvent) in.readValue(BehaviorEvent.class.getClassLoader());
    }

    /**
     * Parcelable requires this public static CREATOR field to rebuild instances and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<TransactionPayload> CREATOR = new Parcelable.Creator<TransactionPayload>() {
        @Override
        public TransactionPayload createFromParcel(Parcel source) {
            return new TransactionPayload(source);
        }

        @Override
        public TransactionPayload[] newArray(int size) {
            return new TransactionPayload[size];
        }
    };
}
