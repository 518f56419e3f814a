/*
 * Parcelable record of one activity entry: uuid, timestamp, message, action and image URIs, type,
 * date, subtitle and site id. Instances come from the full constructor or from a Parcel through
 * CREATOR; after that only the timestamp and type can change.
 */
package com.lannono.android.callsign.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Date;

public class CallsignActivityItem implements Parcelable {

    private String mUuid;

    private long mTimestamp = 0L;

    private String mMessage;

    private String mActionUri;

    private String mImageUri;

    private String mType;

    private Date mDate;

    private String mSubTitle;

    private String mSiteId;

    /**
     * Leaves every field null except mTimestamp, which stays 0.
     */
    public CallsignActivityItem() {
        // Empty
    }

    public CallsignActivityItem(String uuid, long timestamp, String message, String actionUri,
        String imageUri, String type, Date date, String subTitle, String siteId) {
        mUuid = uuid;
        mTimestamp = timestamp;
        mMessage = message;
        mActionUri = actionUri;
        mImageUri = imageUri;
        mType = type;
        mDate = date;
        mSubTitle = subTitle;
        mSiteId = siteId;
    }

    public String getActionUri() {
        return mActionUri;
    }

    public Date getDate() {
        return mDate;
    }

    public String getUuid() {
        return mUuid;
    }

    public String getImageUri() {
        return mImageUri;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getSiteId() {
        return mSiteId;
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    /**
     * Boxes the primitive field into a Long, so the result is never null.
     */
    public Long getTimestamp() {
        return mTimestamp;
    }

    public String getNormalizedType() {
        // Null or empty types map to "not_specified"; others are lowercased with the default
        // locale, so "Comment" gives "comment".
        return !TextUtils.isEmpty(mType) ? mType.toLowerCase() : "not_specified";
    }

    public void setTimestamp(long timestamp) {
        mTimestamp = timestamp;
    }

    public void setType(String type) {
        mType = type;
    }

    /**
     * Lists every field, strings in single quotes; null fields print as null.
     */
    @Override public String toString() {
        return "CallsignActivityItem{"
            + "mUuid='"
            + mUuid
            + '\''
            + ", mTimestamp="
            + mTimestamp
            + ", mMessage='"
            + mMessage
            + '\''
            + ", mActionUri='"
            + mActionUri
            + '\''
            + ", mImageUri='"
            + mImageUri
            + '\''
            + ", mType='"
            + mType
            + '\''
            + ", mDate="
            + mDate
            + ", mSubTitle='"
            + mSubTitle
            + '\''
            + ", mSiteId='"
            + mSiteId
            + '\''
            + '}';
    }

    // Parcelable

    private CallsignActivityItem(Parcel in) {
        // Reads in the order writeToParcel writes, subtitle before type; swapping any two reads of
        // the same kind would put values into the wrong fields.
        mUuid = in.readString();
        mTimestamp = in.readLong();
        mMessage = in.readString();
        mActionUri = in.readString();
        mImageUri = in.readString();
        mSubTitle = in.readString();
        mType = in.readString();
        // The Date travels as a Serializable; Date.class.cast keeps a null date null and throws
        // ClassCastException for any other type.
        mDate = (Date) Date.class.cast(in.readSerializable());
        mSiteId = in.readString();
    }

    @Override public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUuid);
        dest.writeLong(mTimestamp);
        dest.writeString(mMessage);
        dest.writeString(mActionUri);
        dest.writeString(mImageUri);
        dest.writeString(mSubTitle);
        dest.writeString(mType);
        dest.writeSerializable(mDate);
        dest.writeString(mSiteId);
    }

    /**
     * Android looks up this static field by name to rebuild items and arrays of items from a
     * Parcel.
     */
    public static final Parcelable.Creator<CallsignActivityItem> CREATOR =
        new Parcelable.Creator<CallsignActivityItem>() {
            @Override public CallsignActivityItem createFromParcel(Parcel in) {
                return new CallsignActivityItem(in);
            }

            @Override public CallsignActivityItem[] newArray(int size) {
                return new CallsignActivityItem[size];
            }
        };
}
