/*
 * Holds a domain configuration parsed from JSON (its fields, lists and options), each read and
 * replaced through plain getters and setters.
 */
package com.lannono.sdk.internal;

import com.lannono.core.network.model.DomainField;
import com.lannono.core.network.model.DomainList;
import com.lannono.core.network.model.DomainOption;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DomainConfig implements JsonModel {

    private ArrayList<DomainField> domainFields;

    @SerializedName("lists")
    private ArrayList<DomainList> domainLists;

    @SerializedName("options")
    private DomainOption mDomainOption;

    /**
     * Returns the stored list itself, so a caller's changes show up here. It is null when the JSON
     * lacked the key and no setter ran.
     */
    public ArrayList<DomainField> getDomainFields() {
        return domainFields;
    }

    public ArrayList<DomainList> getDomainLists() {
        return domainLists;
    }

    public DomainOption getDomainOption() {
        return mDomainOption;
    }

    public void setDomainFields(ArrayList<DomainField> domainFields) {
        this.domainFields = domainFields;
    }

    public void setDomainLists(ArrayList<DomainList> domainLists) {
        this.domainLists = domainLists;
    }

    public void setDomainOption(DomainOption mDomainOption) {
        this.mDomainOption = mDomainOption;
    }
}
