package com.lannono.sdk.internal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A pending transaction as the SDK's transaction screens pass it around; its fields and parcel form are those of
 * {@link CipherSpec}.
 */
public class Transaction extends CipherSpec {

    public static final Parcelable.Creator<Transaction> CREATOR = new Parcelable.Creator<Transaction>() {
        @Override
        public Transaction createFromParcel(Parcel parcel) {
            return new Transaction(parcel);
        }

        @Override
        public Transaction[] newArray(int size) {
            return new Transaction[size];
        }
    };

    public Transaction(Parcel parcel) {
        super(parcel);
    }
}
