/*
 * Persisted option flag from the server, keyed by id in the domain_option table.
 */
package com.lannono.core.network.model;

import com.lannono.sdk.internal.Entity;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "domain_option")
public class DomainOption implements Entity, Serializable {

    @DatabaseField(id = true)
    private String id;

    /**
     * Read from the JSON key named in the annotation and returned by shouldReportFraudWithPin;
     * stays false when that key is absent.
     */
    @DatabaseField
    @SerializedName("astoria")
    private boolean mReportFraudSessionKey;

    public DomainOption() {
    }

    public String getId() {
        return id;
    }

    public boolean shouldReportFraudWithPin() {
        return mReportFraudSessionKey;
    }
}
