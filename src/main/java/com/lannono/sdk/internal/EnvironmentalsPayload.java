/*
 * Gathers what is reported for one transaction decision: a status and three transaction values
 * fixed at construction, plus device, location, environmentals and swipe data added afterwards.
 * The constructor copies the transaction's UUID, type and service-provider signature. Each with*
 * method then sets one optional field and returns the same object, so the calls chain before Gson
 * writes it out. Only the two error messages and the environmentals string can be read back.
 */
package com.lannono.sdk.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class EnvironmentalsPayload implements JsonModel {

    @Expose
    @SerializedName(value = "deviceInfo")
    private DeviceInfoPayload mDeviceInfo;

    @Expose
    @SerializedName(value = "environmentals")
    private String mEnvironmentals;

    @Expose
    @SerializedName(value = "environmentalsErrorMessage")
    private String mEnvironmentalsErrorMessage;

    /**
     * Final fields are set once in the constructor and cannot change later, unlike the fields
     * filled by the chained setters.
     */
    @Expose
    @SerializedName(value = "txUUID")
    private final String mTxUuid;

    @Expose
    @SerializedName(value = "locationInfo")
    private LocationInfo mLocationInfo;

    @Expose
    @SerializedName(value = "swipeEnvironmentals")
    private String mSwipeEnvironmentals;

    @Expose
    @SerializedName(value = "swipeErrorMessage")
    private String mSwipeErrorMessage;

    @Expose
    @SerializedName(value = "status")
    private final String mStatus;

    @Expose
    @SerializedName(value = "transactionType")
    private final String mTransactionType;

    @Expose
    @SerializedName(value = "serviceProviderSig")
    private final String mServiceProviderSig;

    /**
     * Different status values specified as Strings
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {
        /**
         * With source-only retention these names serve just compile-time checks; at runtime the
         * status is a plain String, and the constructor accepts any value, not only these three.
         */
        String APPROVED = "APPROVED";
        String DENIED = "DENIED";
        String REPORT_FRAUD = "REPORT_FRAUD";
    }

    /**
     * Reads the transaction at once, so passing null throws here; later changes to the
     * transaction's fields do not reach the references already copied.
     */
    public EnvironmentalsPayload(String status, Transaction transaction) {
        mStatus = status;
        mTxUuid = transaction.getTxUUID();
        mTransactionType = transaction.getTransactionType();
        mServiceProviderSig = transaction.getServiceProviderSig();
    }

    public String getEnvironmentals() {
        return mEnvironmentals;
    }

    public String getEnvironmentalsErrorMessage() {
        return mEnvironmentalsErrorMessage;
    }

    public String getSwipeErrorMessage() {
        return mSwipeErrorMessage;
    }

    public EnvironmentalsPayload withDeviceInfo(DeviceInfoPayload deviceInfo) {
        mDeviceInfo = deviceInfo;
        return this;
    }

    public EnvironmentalsPayload withEnvErrorMessage(String envErrorMessage) {
        mEnvironmentalsErrorMessage = envErrorMessage;
        return this;
    }

    public EnvironmentalsPayload withEnvironmentals(String environmentals) {
        mEnvironmentals = environmentals;
        return this;
    }

    public EnvironmentalsPayload withLocationInfo(LocationInfo locationInfo) {
        mLocationInfo = locationInfo;
        return this;
    }

    public EnvironmentalsPayload withSwipeEnvironmentals(String SwipeEnvironmentals) {
        mSwipeEnvironmentals = SwipeEnvironmentals;
        return this;
    }

    public EnvironmentalsPayload withSwipeErrorMessage(String swipeErrorMessage) {
        mSwipeErrorMessage = swipeErrorMessage;
        return this;
    }

}
