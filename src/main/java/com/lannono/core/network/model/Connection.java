/*
 * Models a connection to another profile. ORMLite stores it in the "connections" table keyed by
 * profileId, and it is parceled to pass between components. Subscribed field names persist as one
 * comma-joined string, while callers read a list that getVisibleFields derives lazily from that
 * string. The nested Contact comes from the JSON "user" key. The parcel carries the derived list
 * rather than subscribedFields itself. The copy constructor gives the new object its own lists,
 * Date and Contact.
 */
package com.lannono.core.network.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lannono.sdk.internal.ApiModel;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@DatabaseTable(tableName = "connections")
public class Connection implements Parcelable, ApiModel {
    /**
     * Primary key of the table.
     */
    @DatabaseField(id = true)
    private String profileId;
    /**
     * Persisted comma-joined form of the field names; visibleFields is its list form and has no
     * column.
     */
    @DatabaseField
    private String subscribedFields;
    @SerializedName("user")
    private Contact contact;
    private List<String> visibleFields;
    @DatabaseField
    private Date createdDate;
    @DatabaseField
    private String message;
    @DatabaseField
    private String connectionStatus;


    public Connection() {
    }

    /**
     * Reads in writeToParcel's order: contact, profileId, field list, date as epoch millis,
     * message, status. A date written as 0 comes back as new Date(0), not null.
     */
    protected Connection(Parcel in) {
        this.contact = in.readParcelable(Contact.class.getClassLoader());
        this.profileId = in.readString();
        this.visibleFields = new ArrayList<>();
        in.readStringList(this.visibleFields);
        createdDate = new Date(in.readLong());
        this.message = in.readString();
        this.connectionStatus = in.readString();
    }

    /**
     * Copies into new containers so the copy's lists and Date can change without touching the
     * source; list elements and Strings are shared.
     */
    public Connection(final Connection connection) {
        this.profileId = connection.profileId;
        this.message = connection.message;
        this.connectionStatus = connection.connectionStatus;
        this.subscribedFields = connection.subscribedFields;
        if (connection.contact != null) {
            this.contact = new Contact(connection.contact);
        }

        if (connection.visibleFields != null) {
            this.visibleFields = new ArrayList<>(connection.visibleFields);
        }

        if (connection.createdDate != null) {
            this.createdDate = new Date(connection.createdDate.getTime());
        }
    }

    public static final Creator<Connection> CREATOR = new Creator<Connection>() {
        @Override
        public Connection createFromParcel(Parcel in) {
            return new Connection(in);
        }

        @Override
        public Connection[] newArray(int size) {
            return new Connection[size];
        }
    };

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    /**
     * Builds the list only while it is null and subscribedFields is set, then caches it. For
     * example, "email,phone" gives [email, phone]. Returns null when both are null.
     */
    public List<String> getVisibleFields() {
        if (visibleFields == null && subscribedFields != null) {
            this.visibleFields = new ArrayList<>(Arrays.asList(subscribedFields.split(",")));
        }
        return visibleFields;
    }

    protected void setVisibleFields(List<String> visibleFields) {
        this.visibleFields = visibleFields;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    protected void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    /**
     * Joins with commas, so [email, phone] becomes "email,phone". getVisibleFields derives its
     * list from this string only while no list is cached.
     */
    public void setSubscribedFields(List<String> subscribedFields) {
        this.subscribedFields = TextUtils.join(",", subscribedFields);
    }

    public String getMessage() {
        return message;
    }

    protected void setMessage(String message) {
        this.message = message;
    }

    public String getConnectionStatus() {
        return connectionStatus;
    }

    public void setConnectionStatus(final String connectionStatus) {
        this.connectionStatus = connectionStatus;
    }

    @Override
    public String toString() {
        return "Connection{" +
                ", contact=" + contact +
                ", profileId='" + profileId + '\'' +
                ", visibleFields=" + visibleFields +
                ", createdDate=" + createdDate +
                ", message='" + message + '\'' +
                ", connectionStatus='" + connectionStatus + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.contact, flags);
        dest.writeString(this.profileId);
        // Goes through getVisibleFields, so a list derived from subscribedFields is included even
        // if no caller has read it yet.
        dest.writeStringList(getVisibleFields());
        // writeLong cannot carry null, so a null date is encoded as 0.
        dest.writeLong(createdDate == null? 0 : createdDate.getTime());
        dest.writeString(this.message);
        dest.writeString(this.connectionStatus);
    }
}
