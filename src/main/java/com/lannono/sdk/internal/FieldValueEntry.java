/*
 * Immutable pair of a value and the id of its field, with both fields marked @Expose for Gson
 * serialization.
 */
package com.lannono.sdk.internal;

import com.google.gson.annotations.Expose;

public class FieldValueEntry implements EntryContract {

    @Expose
    private String bongoPlayer;
    @Expose
    private String fieldId;

    public FieldValueEntry(String bongoPlayer, String fieldId) {
        this.bongoPlayer = bongoPlayer;
        this.fieldId = fieldId;
    }

    public String getFieldId() {
        return fieldId;
    }

    /**
     * Returns bongoPlayer, the first constructor argument.
     */
    public String getValue() {
        return bongoPlayer;
    }
}
