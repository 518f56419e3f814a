/*
 * Persisted description of one form field as received from the server, stored through ORMLite in
 * the domain_field table along with its action links and nested subfields. Child rows point back
 * by foreign key: each DomainUri row points at its owning field, and each subfield row points at
 * its parent through parentField, so the eager foreign collections load both lists with this row.
 * getAndroidUri and getSubfields turn those collections into lists on first call and cache the
 * result. The other getters return stored values unchanged; the setters wire up relations and the
 * required flag.
 */
package com.lannono.core.network.model;

import com.lannono.sdk.internal.Entity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * DomainField for fields that come from the server.
 */
@DatabaseTable(tableName = "domain_field")
public class DomainField implements Entity, Serializable {

    /**
     * Source-retained string constants for sharingModel; sharingModel is a plain String, so
     * nothing checks that a stored value is one of these four.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SharingModes {
        /* We always share this field to all receivers */
        String ALWAYS = "ALWAYS";
        /* We never share this field to any receiver */
        String NEVER = "NEVER";
        /* We share this field based on merchant's choice */
        String MERCHANT = "MERCHANT";
        /* We share this field based on user's choice */
        String USER = "USER";
    }

    /**
     * Primary key, so two fields with the same id map to the same row.
     */
    @DatabaseField(id = true)
    private String id;

    @DatabaseField
    private boolean allowMultiples;

    @DatabaseField
    private String label;

    @DatabaseField
    private boolean displayOnRegistration;

    /**
     * Boxed, like validatable, allowDuplicateValues, matchToLocalContacts and separateUploadApi,
     * so it can be null when no value was given, unlike the primitive flags and sortOrder, which
     * fall back to false or 0.
     */
    @DatabaseField
    private Integer length;

    @DatabaseField
    private boolean required;

    @DatabaseField
    private int sortOrder;

    @DatabaseField
    private String placeholder;

    @DatabaseField
    private Boolean validatable;

    @DatabaseField
    private Boolean allowDuplicateValues;

    @DatabaseField
    private Boolean matchToLocalContacts;

    @DatabaseField
    private String rawDataType;

    @DatabaseField
    private String formType;

    @DatabaseField
    private String sharingModel;

    @DatabaseField
    private String validationMessage;

    @DatabaseField
    private String validationRule;

    @DatabaseField
    private String validationType;

    @DatabaseField
    private String validationEmptyMessage;

    @DatabaseField
    private String inputPrefix;

    /**
     * Not a database column; filled from androidUriCollection by getAndroidUri.
     */
    private List<DomainUri> androidUri;

    @DatabaseField
    private String list;

    /**
     * Loaded eagerly with this row from the domain_uri rows whose domainField key points at this
     * field.
     */
    @ForeignCollectionField(eager = true)
    private Collection<DomainUri> androidUriCollection;

    private List<DomainField> subfields;

    /**
     * Self-referencing collection holding the domain_field rows whose parentField is this field,
     * loaded eagerly with this row.
     */
    @ForeignCollectionField(eager = true)
    private Collection<DomainField> subFieldsCollection;

    /**
     * Stored as the parent's id; a field whose parentField is null belongs to no parent's
     * subFieldsCollection.
     */
    @DatabaseField(foreign = true)
    private DomainField parentField;

    @DatabaseField
    private String defaultValue;

    @DatabaseField
    private String keyboardType;

    @DatabaseField
    private String logo;

    /* If this field has its own upload API endpoint */
    @DatabaseField
    private Boolean separateUploadApi;

    /**
     * Starts at -1 rather than int's default 0, so an object built without a stored or parsed
     * value reports -1.
     */
    @DatabaseField
    private int manageProfileGroupId = -1;

    public DomainField() {
    }

    public Boolean getAllowDuplicateValues() {
        return allowDuplicateValues;
    }

    /**
     * Returns null when both the list and the collection are null. Example: a field loaded with
     * two URI rows gets a new two-element list on the first call.
     */
    public List<DomainUri> getAndroidUri() {
        // The copy is made once: after androidUri is set, later calls return that same list, and a
        // collection given to setAndroidUriCollection afterwards is not picked up.
        if (androidUri == null && androidUriCollection != null) {
            androidUri = new ArrayList<>();
            androidUri.addAll(androidUriCollection);
        }

        return androidUri;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public String getFormType() {
        return formType;
    }

    public String getId() {
        return id;
    }

    public String getInputPrefix() {
        return inputPrefix;
    }

    public String getKeyboardType() {
        return keyboardType;
    }

    public String getLabel() {
        return label;
    }

    public Integer getLength() {
        return length;
    }

    /* This is a key in the domain-lists response to know which option to display with this field */
    public String getList() {
        return list;
    }

    public String getLogo() {
        return logo;
    }

    public int getManageProfileGroupId() {
        return manageProfileGroupId;
    }

    public Boolean getMatchToLocalContacts() {
        return matchToLocalContacts;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public String getRawDataType() {
        return rawDataType;
    }

    public Boolean getSeparateUploadApi() {
        return separateUploadApi;
    }

    public String getSharingModel() {
        return sharingModel;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    /**
     * Same once-only copy as getAndroidUri, taken from subFieldsCollection in its iteration order;
     * with neither list nor collection set the result is null.
     */
    public List<DomainField> getSubfields() {
        if (subfields == null && subFieldsCollection != null) {
            subfields = new ArrayList<>();
            subfields.addAll(subFieldsCollection);
        }

        return subfields;
    }

    public Boolean getValidatable() {
        return validatable;
    }

    public String getValidationEmptyMessage() {
        return validationEmptyMessage;
    }

    public String getValidationMessage() {
        return validationMessage;
    }

    public String getValidationRule() {
        return validationRule;
    }

    public String getValidationType() {
        return validationType;
    }

    public boolean isAllowMultiples() {
        return allowMultiples;
    }

    public boolean isDisplayOnRegistration() {
        return displayOnRegistration;
    }

    public boolean isRequired() {
        return required;
    }

    /**
     * Replaces only the collection; a list already built by getAndroidUri is kept.
     */
    public void setAndroidUriCollection(Collection<DomainUri> androidUriCollection) {
        this.androidUriCollection = androidUriCollection;
    }

    /**
     * Sets the foreign key that places this row in the parent's subFieldsCollection when the
     * parent is loaded.
     */
    public void setParentField(DomainField parentField) {
        this.parentField = parentField;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public void setSubFieldsCollection(Collection<DomainField> subFieldsCollection) {
        this.subFieldsCollection = subFieldsCollection;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("DomainField{");
        sb.append("id='").append(id).append('\'');
        sb.append(", allowMultiples=").append(allowMultiples);
        sb.append(", label='").append(label).append('\'');
        sb.append(", displayOnRegistration=").append(displayOnRegistration);
        sb.append(", length=").append(length);
        sb.append(", required=").append(required);
        sb.append(", sortOrder=").append(sortOrder);
        sb.append(", placeholder='").append(placeholder).append('\'');
        sb.append(", validatable=").append(validatable);
        sb.append(", allowDuplicateValues=").append(allowDuplicateValues);
        sb.append(", matchToLocalContacts=").append(matchToLocalContacts);
        sb.append(", rawDataType='").append(rawDataType).append('\'');
        sb.append(", formType='").append(formType).append('\'');
        sb.append(", sharingModel=").append(sharingModel);
        sb.append(", validationMessage='").append(validationMessage).append('\'');
        sb.append(", validationRule='").append(validationRule).append('\'');
        sb.append(", validationType='").append(validationType).append('\'');
        sb.append(", validationEmptyMessage='").append(validationEmptyMessage).append('\'');
        sb.append(", inputPrefix='").append(inputPrefix).append('\'');
        // androidUri and subfields print as null until their getters have run, since they are read
        // directly here; parentField is not printed, which keeps output finite when a parent
        // prints its subfields.
        sb.append(", androidUri=").append(androidUri);
        sb.append(", androidUriCollection=").append(androidUriCollection);
        sb.append(", subfields=").append(subfields);
        sb.append(", subFieldsCollection=").append(subFieldsCollection);
        sb.append(", defaultValue='").append(defaultValue).append('\'');
        sb.append(", list='").append(list).append('\'');
        sb.append(", keyboardType='").append(keyboardType).append('\'');
        sb.append(", logo='").append(logo).append('\'');
        sb.append(", separateUploadApi=").append(separateUploadApi);
        sb.append(", manageProfileGroupId=").append(manageProfileGroupId);
        sb.append('}');
        return sb.toString();
    }
}
