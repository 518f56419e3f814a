package com.lannono.sdk.internal;

import com.google.gson.annotations.SerializedName;

/**
 * The decrypted body of a transaction error response: the message to show the user.
 */
public class CachedRecord implements ApiModel {

    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }
}
