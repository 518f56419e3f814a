/*
 * Holds one activity-feed entry that Gson fills from the JSON keys in @SerializedName and that
 * passes between Android components as a Parcelable. The Parcel constructor reads fields in
 * exactly the order writeToParcel writes them, so the two must change together. Most getters
 * return raw fields. getImageUri prefixes AppCore's base URL, and getType lowercases the type or
 * falls back to a string decoded from a char table under a shared lock. TIMESTAMP_COMPARATOR
 * orders items newest first.
 */
package com.lannono.core.network.model;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lannono.core.AppCore;
import com.lannono.sdk.internal.ApiModel;
import com.lannono.sdk.internal.SyncLocks;
import com.google.gson.annotations.SerializedName;

import java.util.Comparator;
import java.util.Date;

public class ActivityItem implements Parcelable, ApiModel {

    /**
     * XOR key used by decode; for each character position it is multiplied by that position's
     * index.
     */
    private static long decodeKey = 2614481351779273481L;
    /**
     * Assigned in the static block at the end of the class.
     */
    public static final Comparator<ActivityItem> TIMESTAMP_COMPARATOR;

    /**
     * Source table for decode; text only comes out after XOR with decodeKey and a per-call key.
     */
    private static char[] encodedChars = {'\u006e', '\uCB66', '\u9666', '\u6144', '\u2c57', '\uf75d', '\uc253', '\u8d5c', '\u5821', '\u2337', '\uee33', '\ub906', '\u8408', };

    @SerializedName("uuid")
    protected String uuid;
    @SerializedName("timestamp")
    protected long timestamp;
    @SerializedName("userId")
    private String userID;
    @SerializedName("displayMessage")
    private String message;
    @SerializedName("actionUri")
    private String actionUri;
    @SerializedName("imageUri")
    private String imageUri;
    @SerializedName("subTitle")
    private String subTitle;
    @SerializedName("type")
    private String type;
    private Date date;
    @SerializedName("siteId")
    private String siteId;

    /**
     * Rebuilds items through the private Parcel constructor.
     */
    public static final Creator<ActivityItem> CREATOR = new Creator<ActivityItem>() {
        @Override
        public ActivityItem createFromParcel(Parcel in) {
            return readItem(in);
        }

        @Override
        public ActivityItem[] newArray(int size) {
            return createArray(size);
        }

        private ActivityItem readItem(Parcel parcel) {
            return new ActivityItem(parcel);
        }

        private ActivityItem[] createArray(int size) {
            return new ActivityItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in the Parcel constructor; in both, subTitle comes
        // before type.
        dest.writeString(uuid);
        dest.writeLong(timestamp);
        dest.writeString(userID);
        dest.writeString(message);
        dest.writeString(actionUri);
        dest.writeString(imageUri);
        dest.writeString(subTitle);
        dest.writeString(type);
        // A null date is written as null and read back as null.
        dest.writeSerializable(date);
        dest.writeString(siteId);
    }

    public String getUuid() {

        return this.uuid;
    }

    // Decodes a string from the encoded character table.
    private static String decode(int offset, char key, int length) {
        // The loop counter lives in the static SyncLocks.index. The whole decode must hold
        // SyncLocks.LOCK so that concurrent callers cannot overwrite each other's index.
        synchronized (SyncLocks.LOCK) {
            char[] rt = new char[length];
            SyncLocks.index = 0;

            while (SyncLocks.index < length) {
                int index = SyncLocks.index;
                // Each output char is encodedChars[offset + i] XOR (i * decodeKey) XOR key, and
                // the cast truncates the long result to a char. If offset + length runs past the
                // table, this throws ArrayIndexOutOfBoundsException.
                rt[index] = (char) (encodedChars[offset + index] ^ (index * decodeKey) ^ key);
                SyncLocks.index = index + 1;
            }
            return new String(rt);
        }
    }

    public long getTimestamp() {

        return timestamp;
    }

    public Date getDate() {

        return date;
    }

    public String getUserID() {

        return userID;
    }

    public String getMessage() {

        return message;
    }

    public String getImageUri() {

        if (imageUri == null) {
            return null;
        }

        // Strips one leading slash and stores the trimmed path back into the field, so later calls
        // and writeToParcel see the trimmed form. For example, "/img/a.png" yields
        // AppCore.getBaseUrl() + "img/a.png".
        if (imageUri.startsWith("/")) {
            imageUri = imageUri.substring(1);
        }
        return AppCore.getBaseUrl() + imageUri;
    }

    public String getType() {

        // A null or empty type falls back to a fixed string decoded from encodedChars; intern()
        // makes repeated calls return the same String instance.
        if (TextUtils.isEmpty(type)) {
            String putYourTextHere = decode(-16777216 - Color.rgb(0, 0, 0), (char) Color.argb(0, 0, 0, 0), 12 - TextUtils.indexOf("", '0', 0, 0));
            String intern = putYourTextHere.intern();
            return intern;
        } else {
            // Non-empty types are lowercased using the default locale, so "Photo" becomes "photo".
            String type1 = type.toLowerCase();
            return type1;
        }
    }

    public String getActionUri() {

        return actionUri;
    }

    public String getSubTitle() {

        return subTitle;
    }

    public String getSiteId() {

        return siteId;
    }

    public void setType(String type) {

        this.type = type;
    }

    public void setTimestamp(long timestamp) {

        this.timestamp = timestamp;
    }

    public void setSiteId(String siteId) {

        this.siteId = siteId;
    }

    public ActivityItem() {
    }

    /**
     * Field-for-field constructor; the parameter order puts type and date before subTitle and
     * siteId.
     */
    public ActivityItem(final String uuid, final long timestamp, final String userID, final String message, final String actionUri, final String imageUri, final String type, final Date date, final String subTitle, final String siteId) {
        this.uuid = uuid;
        this.timestamp = timestamp;
        this.userID = userID;
        this.message = message;
        this.actionUri = actionUri;
        this.imageUri = imageUri;
        this.type = type;
        this.date = date;
        this.subTitle = subTitle;
        this.siteId = siteId;
    }

    /**
     * Reads in writeToParcel's order. Date.class.cast accepts the null that readSerializable
     * returns for a null date.
     */
    private ActivityItem(Parcel in) {
        this.uuid = in.readString();
        this.timestamp = in.readLong();
        this.userID = in.readString();
        this.message = in.readString();
        this.actionUri = in.readString();
        this.imageUri = in.readString();
        this.subTitle = in.readString();
        this.type = in.readString();
        this.date = Date.class.cast(in.readSerializable());
        this.siteId = in.readString();
    }

    static {
        // Compares right against left, which reverses natural order. For timestamps 100 and 200,
        // compare(item100, item200) is positive, so the item with 200 sorts first.
        TIMESTAMP_COMPARATOR = (left, right) -> Long.valueOf(right.getTimestamp()).compareTo(left.getTimestamp());
    }
}
