/*
 * Stores a contact as an ORMLite row in the unconnected_contact table and lets it pass between
 * Android components as a Parcelable. The Parcel constructor must read the fields in the same
 * order that writeToParcel writes them.
 */
package com.lannono.core.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@SuppressWarnings({"UnusedDeclaration", "SpellCheckingInspection"})
@DatabaseTable(tableName = "unconnected_contact")
public class UnconnectedContact implements Parcelable {
    // Indexed for lookups by user ID; it is not unique, so several rows may share one user ID.
    @DatabaseField(index = true)
    private String userID;

    // Primary key, so each contactId can appear in the table only once.
    @DatabaseField(id = true)
    private long contactId;

    @DatabaseField
    private String imageUri;

    @DatabaseField
    private String name;

    public long getContactId() {
        return contactId;
    }

    public String getImageUri() {
        return imageUri;
    }

    public String getName() {
        return name;
    }

    public String getUserID() {
        return userID;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is userID, contactId, imageUri, name; the private Parcel constructor reads in
        // exactly this order, so both must change together.
        dest.writeString(userID);
        dest.writeLong(contactId);
        dest.writeString(imageUri);
        dest.writeString(name);
    }

    public static final Parcelable.Creator<UnconnectedContact> CREATOR
            = new Parcelable.Creator<UnconnectedContact>() {
        public UnconnectedContact createFromParcel(Parcel in) {
            return new UnconnectedContact(in);
        }

        @Override
        public UnconnectedContact[] newArray(int size) {
            return new UnconnectedContact[size];
        }
    };

    // ORMLite needs this no-arg constructor to build instances when it reads rows.
    public UnconnectedContact() {
    }

    // The argument order differs from the parcel order: contactId comes first here.
    public UnconnectedContact(long contactId, String userID, String imageUri, String name) {
        this.contactId = contactId;
        this.userID = userID;
        this.imageUri = imageUri;
        this.name = name;
    }

    private UnconnectedContact(Parcel in) {
        this.userID = in.readString();
        this.contactId = in.readLong();
        this.imageUri = in.readString();
        this.name = in.readString();
    }
}
