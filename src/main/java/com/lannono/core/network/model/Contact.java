/*
 * Represents a user's contact card. ORMLite stores it in the "contacts" table keyed by profileID,
 * Gson fills it from JSON, and it passes between components as a Parcelable. Its Field entries
 * live in two members, fields and fieldsCollection. The value constructors point both at one list,
 * and getFields rebuilds fields from fieldsCollection when only the latter is present. The parcel
 * carries the identity strings, lastUpdated and the fields list, but not fieldsCollection or the
 * linked Connection.
 */
package com.lannono.core.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lannono.sdk.internal.ApiModel;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collection;

@DatabaseTable(tableName = "contacts")
public class Contact implements Parcelable, ApiModel, Cloneable {

    public static final Parcelable.Creator<Contact> CREATOR = new Parcelable.Creator<Contact>() {
        public Contact createFromParcel(Parcel source) {
            return new Contact(source);
        }

        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };
    /**
     * Fallback source for getFields when fields is null.
     */
    protected Collection<Field> fieldsCollection;
    @SerializedName("userId")
    @DatabaseField(index = true)
    protected String userID;
    @DatabaseField
    protected String imageUri;
    @DatabaseField
    protected String userType;
    /**
     * Primitive, so it is 0 when never set.
     */
    @DatabaseField
    protected long lastUpdated;
    /**
     * Not annotated as a column, so ORMLite does not persist it.
     */
    protected ArrayList<Field> fields;
    @SerializedName("profileId")
    @DatabaseField(id = true)
    private String profileID;

    /**
     * Foreign key to the connections table; foreignAutoRefresh makes ORMLite load the full
     * Connection when a Contact is read.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private Connection connection;

    public Contact() {
    }

    /**
     * fields and fieldsCollection both refer to the passed list, so changes made through one are
     * visible through the other.
     */
    public Contact(final String userID, final ArrayList<Field> fields, final String userType) {
        this.userID = userID;
        this.fields = fields;
        this.userType = userType;
        this.fieldsCollection = fields;
    }

    /**
     * lastUpdated is unboxed here, so passing a null Long throws NullPointerException.
     */
    public Contact(String userID, String profileID, String imageUri, ArrayList<Field> fields, String userType, Long lastUpdated) {
        this.userID = userID;
        this.profileID = profileID;
        this.imageUri = imageUri;
        this.fields = fields;
        this.userType = userType;
        this.lastUpdated = lastUpdated;
        this.fieldsCollection = fields;
    }

    /**
     * Lists and the Connection are copied into new objects; the Field elements themselves are
     * shared.
     */
    public Contact(Contact contact) {
        this.userID = contact.userID;
        this.profileID = contact.profileID;
        this.imageUri = contact.imageUri;
        this.userType = contact.userType;
        this.lastUpdated = contact.lastUpdated;
        if (contact.fields != null) {
            this.fields = new ArrayList<>(contact.fields);
        }
        if (contact.fieldsCollection != null) {
            this.fieldsCollection = new ArrayList<>(contact.fieldsCollection);
        }
        if (contact.connection != null) {
            this.connection = new Connection(contact.connection);
        }
    }

    /**
     * Reads in writeToParcel's order; fieldsCollection and connection stay null after unparceling.
     */
    private Contact(Parcel in) {
        this.userID = in.readString();
        this.profileID = in.readString();
        this.imageUri = in.readString();
        this.userType = in.readString();
        this.lastUpdated = in.readLong();
        this.fields = new ArrayList<>();
        in.readTypedList(this.fields, Field.CREATOR);
    }

    public String getUserID() {
        return userID;
    }

    public String getProfileID() {
        return profileID;
    }

    public String getImageUri() {
        return imageUri;
    }

    public String getUserType() {
        return userType;
    }

    /**
     * Builds fields from fieldsCollection the first time it is null, then keeps it; returns null
     * if both are null.
     */
    public ArrayList<Field> getFields() {
        if (fields == null && fieldsCollection != null) {
            fields = new ArrayList<>();
            fields.addAll(fieldsCollection);
        }
        return fields;
    }

    public void setFields(ArrayList<Field> fields) {
        this.fields = fields;
    }

    public Connection getConnection() {
        return connection;
    }

    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    /**
     * Boxes the primitive, so the result is never null; it is 0 when never set.
     */
    public Long getLastUpdated() {
        return lastUpdated;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userID);
        dest.writeString(this.profileID);
        dest.writeString(this.imageUri);
        dest.writeString(this.userType);
        dest.writeLong(this.lastUpdated);
        // Each Field is written via its own Parcelable support and read back with Field.CREATOR.
        dest.writeTypedList(this.fields);
    }


    /**
     * Source-retention annotation that serves only as a holder of userType string constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface UserTypes {
        String CORPORATE = "Corporate";
        String CALLSIGN_PERSON = "CallsignPerson";
    }

}
