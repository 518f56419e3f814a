package com.lannono.sdk.model;

import com.google.gson.annotations.SerializedName;

/**
 * What the backend tells about a past request (transaction): the user's response, the website that asked and
 * its description.
 */
public class RequestInformation {
    @SerializedName("response")
    private String response;

    @SerializedName("website")
    private String website;

    @SerializedName("description")
    private String description;

    public String getResponse() {
        return response;
    }

    public String getWebsite() {
        return website;
    }

    public String getDescription() {
        return description;
    }
}
