/*
 * Request body that sends a list of profile fields together with a preferred phone verification
 * type; both are marked for Gson.
 */
package com.lannono.core.network.model;

import com.lannono.sdk.internal.ApiModel;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * Model object for updating a profile's field
 */
public class UpdateFieldRequest implements ApiModel {
    @Expose
    private List<Field> fields;

    @Expose
    private String preferredPhoneNumberVerificationType;

    public UpdateFieldRequest(List<Field> fields, String preferredPhoneNumberVerificationType) {
        // Copies the list, so later edits to the caller's list do not change the request.
        this.fields = new ArrayList<Field>(fields);
        this.preferredPhoneNumberVerificationType = preferredPhoneNumberVerificationType;
    }

    public List<Field> getFields() {
        return fields;
    }

}
