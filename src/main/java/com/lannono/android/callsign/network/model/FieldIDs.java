/*
 * Holds a list of field id strings that Gson maps from the "fieldIds" JSON key and that can also
 * pass through a Parcel as a string list.
 */
package com.lannono.android.callsign.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FieldIDs implements Parcelable {

    @Expose @SerializedName("fieldIds") private ArrayList<String> fieldIds;

    public ArrayList<String> getFieldIds() {
        return fieldIds;
    }

    public FieldIDs(ArrayList<String> fieldIds) {
        this.fieldIds = fieldIds;
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(fieldIds);
    }

    private FieldIDs(Parcel in) {
        // A fresh list is needed because readStringList fills the list it is given rather than
        // returning one.
        fieldIds = new ArrayList<>();
        in.readStringList(fieldIds);
    }

    public static final Parcelable.Creator<FieldIDs> CREATOR =
        new Parcelable.Creator<FieldIDs>() {
            @Override public FieldIDs createFromParcel(Parcel in) {
                return new FieldIDs(in);
            }

            @Override public FieldIDs[] newArray(int size) {
                return new FieldIDs[size];
            }
        };
}
