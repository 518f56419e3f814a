/*
 * One option row of a DomainList, stored in domain_list_entry with a foreign key to its list; the
 * Columns constants give this table's column names for queries written by hand.
 */
package com.lannono.core.network.model;

import com.lannono.sdk.internal.Entity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@DatabaseTable(tableName = DomainListEntry.TABLE_NAME)
public class DomainListEntry implements Entity, Serializable {

    public static final String TABLE_NAME = "domain_list_entry";

    @Retention(RetentionPolicy.SOURCE)
    public @interface Columns {
        String ADDITIONAL_DATA = "additionalData";
        String VALUE = "value";
        String FIELD = "field";
        /**
         * Matches the column ORMLite derives for the domainList foreign field: the field name plus
         * "_id".
         */
        String DOMAIN_LIST_ID = "domainList_id";
    }

    @DatabaseField
    private String additionalData;

    @DatabaseField(foreign = true)
    private DomainList domainList;

    /**
     * Primary key, so each field value can occur in only one row across all lists, not just within
     * one list.
     */
    @DatabaseField(id = true)
    private String field;

    @DatabaseField
    private String value;

    public DomainListEntry() {
    }

    public String getAdditionalData() {
        return additionalData;
    }

    public String getField() {
        return field;
    }

    public String getValue() {
        return value;
    }

    /**
     * Sets the foreign key that puts this entry into that list's valuesCollection when the list is
     * loaded.
     */
    public void setDomainList(DomainList domainList) {
        this.domainList = domainList;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("DomainListEntry{");
        sb.append("field='").append(field).append('\'');
        sb.append(", value='").append(value).append('\'');
        sb.append(", additionalData='").append(additionalData).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
