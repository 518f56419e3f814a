/*
 * Carries SDK configuration read from JSON. Its hash list can also be kept in an ORMLite column as
 * one serialized object. The ETag is set separately through its setter, and toString prints all
 * four values.
 */
package com.lannono.core.network.model;

import com.lannono.sdk.internal.ApiModel;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Model object for sdk configuration
 */
public class SdkConfig implements ApiModel {
    /**
     * Read from the JSON key "trolls" and stored whole as a single serialized column value.
     */
    @SerializedName("trolls")
    @DatabaseField(dataType = DataType.SERIALIZABLE, columnName = "trolls")
    private List<String> mTmHashes;

    @SerializedName("giantChicken")
    private ArrayList<String> mFieldList;

    @SerializedName("lolitaTheChicken")
    private String mSignature;

    private String mETag;

    public SdkConfig() {
    }

    public SdkConfig(String... tmHashes) {
        // Arrays.asList gives a fixed-size list backed by the arguments, so adding or removing
        // entries throws; calling with no arguments gives an empty list.
        mTmHashes = Arrays.asList(tmHashes);
    }

    public String getETag() {
        return mETag;
    }

    public List<String> getTmHashes() {
        return mTmHashes;
    }

    public void setETag(String ETag) {
        mETag = ETag;
    }

    public void setTmHashes(List<String> tmHashes) {
        mTmHashes = tmHashes;
    }

    @Override
    public String toString() {
        return "SdkConfig{" +
                "mTmHashes=" + mTmHashes +
                ", mFieldList=" + mFieldList +
                ", mSignature='" + mSignature + '\'' +
                ", mETag='" + mETag + '\'' +
                '}';
    }
}
