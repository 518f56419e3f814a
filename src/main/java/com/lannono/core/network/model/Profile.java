/*
 * Holds one user's profile as a model that is stored in an ORMLite table, mapped by Gson and
 * passed between Android components as a Parcelable. The field list lives in two places.
 * fieldsCollection is what the database loads, while fields is what Gson and callers use.
 * getFields builds fields from fieldsCollection the first time it is needed. Parceling and the
 * copy constructor both carry userID, fields, imageUri, profileId and lastUpdated.
 */
package com.lannono.core.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lannono.sdk.internal.ApiModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@DatabaseTable(tableName = "profile")
public class Profile implements Parcelable, ApiModel, Cloneable {

    public static final String FIRST_NAME = "firstName";
    public static final String LAST_NAME = "lastName";

    public static final Creator<Profile> CREATOR = new Creator<Profile>() {
        public Profile createFromParcel(Parcel source) {
            return new Profile(source);
        }

        public Profile[] newArray(int size) {
            return new Profile[size];
        }
    };

    @DatabaseField
    private String profileId;

    /**
     * The user id is the table's primary key and maps to the JSON name "userId".
     */
    @DatabaseField(id = true)
    @Expose
    @SerializedName("userId")
    private String userID;

    /**
     * Loaded eagerly with the profile row, and only read by getFields while fields is still null.
     */
    @ForeignCollectionField(eager = true)
    Collection<Field> fieldsCollection;

    @Expose
    private List<Field> fields;

    @DatabaseField
    protected String imageUri;

    @DatabaseField
    private Long lastUpdated;

    public Profile() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Profile profile = (Profile) o;

        // Two profiles are equal when their user ids match and their field lists are both null or
        // equal; imageUri, profileId and lastUpdated are ignored, as in hashCode.
        return !(fields != null ? !fields.equals(profile.fields) : profile.fields != null) && userID.equals(profile.userID);
    }

    /**
     * Once fields is set, every later call returns that same list. A later setFieldsCollection
     * then has no effect, and edits to the returned list change this profile.
     */
    public List<Field> getFields() {
        if (fields != null) {
            return fields;
        }
        fields = new ArrayList<Field>();
        if (fieldsCollection != null) {
            fields.addAll(fieldsCollection);
        }
        return fields;
    }

    public String getImageUri() {
        return imageUri;
    }

    public long getLastUpdated() {
        // A null timestamp reads as 0.
        return lastUpdated != null ? lastUpdated : 0L;
    }

    public String getProfileId() {
        return profileId;
    }

    public String getUserID() {
        return userID;
    }

    @Override
    public int hashCode() {
        int result = userID.hashCode();
        result = 31 * result + (fields != null ? fields.hashCode() : 0);
        return result;
    }

    public void setFieldsCollection(Collection<Field> fieldsCollection) {
        this.fieldsCollection = fieldsCollection;
    }

    public void setLastUpdated(long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userID);
        // Writing through getFields means a profile loaded only from the database still writes its
        // fields. The Parcel constructor must read these five values in this same order.
        dest.writeTypedList(getFields());
        dest.writeString(imageUri);
        dest.writeString(profileId);
        // writeValue accepts a null Long, and the reader gets null back.
        dest.writeValue(lastUpdated);
    }

    public Profile(String userID, List<Field> fields) {
        this.userID = userID;
        this.fields = fields;
    }

    public Profile(Profile profile) {
        userID = profile.userID;
        imageUri = profile.imageUri;
        profileId = profile.profileId;
        lastUpdated = profile.lastUpdated;
        if (profile.fields != null) {
            // The copy gets new ArrayLists holding the same Field objects, so adding or removing
            // fields on the copy leaves the original's lists alone.
            fields = new ArrayList<Field>(profile.fields);
        }
        if (profile.fieldsCollection != null) {
            fieldsCollection = new ArrayList<Field>(profile.fieldsCollection);
        }
    }

    public Profile(String userId, String profileId, List<Field> fields) {
        this.userID = userId;
        this.profileId = profileId;
        this.lastUpdated = System.currentTimeMillis();
        this.fields = new ArrayList<Field>(fields);
    }

    protected Profile(Parcel source) {
        userID = source.readString();
        // Always non-null after unparceling, so getFields never falls back to fieldsCollection
        // here.
        fields = new ArrayList<Field>();
        source.readTypedList(fields, Field.CREATOR);
        imageUri = source.readString();
        profileId = source.readString();
        lastUpdated = (Long) source.readValue(Long.class.getClassLoader());
    }
}
