/*
 * Carries one session's id, name, type, description, timestamp, token and Field list between
 * Android components as a Parcelable. The Parcel constructor reads the values in exactly the order
 * writeToParcel writes them, so the two must change together. CREATOR is what the platform uses to
 * rebuild instances and arrays.
 */
package com.lannono.sdk.internal;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lannono.core.network.model.Field;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public class SessionData implements Parcelable {

    private long id;
    private String name;
    private int type;
    private String description;
    private long timestamp;
    private String token;

    /**
     * Starts empty for constructed objects; a copy made from a Parcel gets the list read from the
     * Parcel instead.
     */
    private ArrayList<Field> fields = new ArrayList<>();

    /**
     * With SOURCE retention, the annotation is gone after compilation. Nothing here checks type
     * against these int constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Kind {
        int KIND_NONE = 0;
        int KIND_PRIMARY = 1;
        int KIND_SECONDARY = 2;
    }

    public SessionData(long id, int type, String name) {
        // Leaves description and token null and sets timestamp to 0.
        this(id, name, type, null, 0, null);
    }

    public SessionData(long id, String name, int type, String description, long timestamp, String token) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.description = description;
        this.timestamp = timestamp;
        this.token = token;
    }

    protected SessionData(Parcel in) {
        id = in.readLong();
        name = in.readString();
        type = in.readInt();
        description = in.readString();
        timestamp = in.readLong();
        token = in.readString();
        fields = in.createTypedArrayList(Field.CREATOR);
    }

    public static final Creator<SessionData> CREATOR = new Creator<SessionData>() {
        @Override
        public SessionData createFromParcel(Parcel in) {
            return new SessionData(in);
        }

        @Override
        public SessionData[] newArray(int size) {
            return new SessionData[size];
        }
    };

    /**
     * Returns the live list, so any change a caller makes alters this object.
     */
    public ArrayList<Field> getFields() {
        return fields;
    }

    public String getName() {
        // Null or empty names read as "(Unknown)", but the stored name, and the one written to a
        // Parcel, stay unchanged.
        return !TextUtils.isEmpty(name) ? name : "(Unknown)";
    }

    public String getToken() {
        return token;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getDescription() {
        return description;
    }

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the written contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the read order in SessionData(Parcel); any mismatch would shift every
        // later value.
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeString(description);
        dest.writeLong(timestamp);
        dest.writeString(token);
        dest.writeTypedList(fields);
    }

    /**
     * Stores the given list itself, so a null list is what getFields then returns.
     */
    public void setFields(ArrayList<Field> fields) {
        this.fields = fields;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
