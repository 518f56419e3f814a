/*
 * Persisted named list stored in the domain_list table, whose DomainListEntry rows point back to
 * it by foreign key and load eagerly into valuesCollection. getValues copies that collection into
 * a list once and returns the same list afterwards.
 */
package com.lannono.core.network.model;

import com.lannono.sdk.internal.Entity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@DatabaseTable(tableName = "domain_list")
public class DomainList implements Entity, Serializable {

    @DatabaseField(id = true)
    private String id;

    @DatabaseField
    private String key;

    private List<DomainListEntry> values;

    @ForeignCollectionField(eager = true)
    private Collection<DomainListEntry> valuesCollection;

    public String getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    /**
     * Returns null when neither the list nor the collection is set; a collection passed to
     * setValuesCollection after the first call is not reflected.
     */
    public List<DomainListEntry> getValues() {
        if (values == null && valuesCollection != null) {
            values = new ArrayList<>();
            values.addAll(valuesCollection);
        }

        return values;
    }

    public void setValuesCollection(Collection<DomainListEntry> valuesCollection) {
        this.valuesCollection = valuesCollection;
    }

    @Override
    public String toString() {
        // key and valuesCollection are not printed, and values shows null until getValues has run.
        final StringBuilder sb = new StringBuilder("DomainList{");
        sb.append("id='").append(id).append('\'');
        sb.append(", values=").append(values);
        sb.append('}');
        return sb.toString();
    }
}
