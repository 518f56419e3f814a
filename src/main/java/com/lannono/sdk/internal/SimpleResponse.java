/*
 * Models a backend reply that carries only a success flag. Gson parses it from the "successful"
 * field, or make builds one directly.
 */
package com.lannono.sdk.internal;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class SimpleResponse implements SdkModel {

    public static Type getType() {
        return TYPE;
    }

    public static SimpleResponse make(boolean successful) {
        final SimpleResponse response = new SimpleResponse();
        response.successful = successful;
        return response;
    }

    @SerializedName("successful")
    private boolean successful;

    public boolean isSuccessful() {
        return successful;
    }

    @Override
    public String toString() {
        return "SimpleResponse{" + "successful=" + successful + '}';
    }

    /**
     * Gson Type token for SimpleResponse, built once when the class loads and returned by getType.
     */
    public static final Type TYPE = new TypeToken<SimpleResponse>(){}.getType();
}
