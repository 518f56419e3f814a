/*
 * Labelled action link owned by a DomainField, stored in domain_uri and loaded eagerly into that
 * field's androidUriCollection.
 */
package com.lannono.core.network.model;

import com.lannono.sdk.internal.Entity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "domain_uri")
public class DomainUri implements Entity, Serializable {

    /**
     * Primary key, so two fields holding the same action URI map to one row.
     */
    @DatabaseField(id = true)
    private String actionUri;

    @DatabaseField
    private String label;

    @DatabaseField(foreign = true)
    private DomainField domainField;

    public DomainUri() {
    }

    public String getActionUri() {
        return actionUri;
    }

    public String getLabel() {
        return label;
    }

    public void setDomainField(DomainField domainField) {
        this.domainField = domainField;
    }
}
