/*
 * Carries a payload string and its signature string as a fixed pair that Android can pass between
 * processes in a Parcel. writeToParcel writes the signature first, and the Parcel constructor,
 * which CREATOR calls, reads the fields back in that same order.
 */
package com.lannono.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable holder of a payload and its signature.
 */
public class SignedData implements Parcelable {

    public final static String EMPTY = "";
    private final String signature;
    private final String payload;

    public SignedData(String payload, String signature) {

        this.signature = signature;
        this.payload = payload;
    }

    public String getPayload() {

        return payload;
    }

    public String getSignature() {

        return signature;
    }


    @Override
    public void writeToParcel(Parcel parcel, int i) {

        // The Parcel constructor reads in this same order. If only one side changes, the receiver
        // gets the payload and signature swapped.
        parcel.writeString(signature);
        parcel.writeString(payload);
    }

    @Override
    public int describeContents() {

        return 0;
    }

    public static final Creator<SignedData> CREATOR = new Creator<SignedData>() {

        @Override
        public SignedData createFromParcel(Parcel parcel) {

            return new SignedData(parcel);
        }

        @Override
        public SignedData[] newArray(int i) {

            return new SignedData[i];
        }
    };

    protected SignedData(Parcel parcel) {

        signature = parcel.readString();
        payload = parcel.readString();
    }
}
