package com.lannono.sdk.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The pending transaction that the backend reports for a site: its id, its site, the backend instance
 * that holds it, whether it is hidden from the user, and whether the device must be profiled first.
 */
public class PendingTransactionResponse implements Parcelable, ResponseModel {

    @Expose
    @SerializedName("transactionId")
    private String transactionId;

    @Expose
    @SerializedName("siteId")
    private String siteId;

    @Expose
    @SerializedName("instanceUrl")
    private String instanceUrl;

    @Expose
    @SerializedName("hidden")
    private boolean hiddenTransaction;

    @Expose
    @SerializedName("profileDevice")
    private boolean profileDevice;

    public PendingTransactionResponse() {
    }

    public PendingTransactionResponse(String transactionId) {
        this.transactionId = transactionId;
    }

    protected PendingTransactionResponse(Parcel in) {
        this.transactionId = in.readString();
        this.siteId = in.readString();
        this.instanceUrl = in.readString();
        this.hiddenTransaction = in.readByte() != 0;
        this.profileDevice = in.readByte() != 0;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getSiteId() {
        return siteId;
    }

    public String getInstanceUrl() {
        return instanceUrl;
    }

    public boolean isHiddenTransaction() {
        return hiddenTransaction;
    }

    public void setHiddenTransaction(boolean hiddenTransaction) {
        this.hiddenTransaction = hiddenTransaction;
    }

    /**
     * Whether the device must be profiled before the server locker key of this transaction is asked for.
     */
    public boolean shouldProfileDevice() {
        return profileDevice;
    }

    public boolean hasPendingTransaction() {
        return transactionId != null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(transactionId);
        dest.writeString(siteId);
        dest.writeString(instanceUrl);
        dest.writeByte((byte) (hiddenTransaction ? 1 : 0));
        dest.writeByte((byte) (profileDevice ? 1 : 0));
    }

    public static final Creator<PendingTransactionResponse> CREATOR = new Creator<PendingTransactionResponse>() {
        @Override
        public PendingTransactionResponse createFromParcel(Parcel in) {
            return new PendingTransactionResponse(in);
        }

        @Override
        public PendingTransactionResponse[] newArray(int size) {
            return new PendingTransactionResponse[size];
        }
    };
}
