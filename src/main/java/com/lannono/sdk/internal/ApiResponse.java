/*
 * Holds a parsed API reply: four string fields plus a data map from keys to raw JSON elements,
 * which are parsed only when asked for. getObjectFromData turns one entry into a typed object with
 * a shared Gson that reads dates in the pattern set below, and getFields uses it to read a list of
 * fields under one key.
 */
package com.lannono.sdk.internal;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import com.lannono.core.network.model.Field;
import com.lannono.core.util.type.BundleExtras;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class ApiResponse implements Model {

    private static final String TAG = "com.lannono.sdk.internal.E6rvHLswJfEa1h2";

    /**
     * Built once in the static block and shared by both getObjectFromData overloads, so its date
     * pattern applies to every value read from data.
     */
    private static final Gson FROM_GSON;

    static {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        FROM_GSON = gsonBuilder.create();
    }

    private String code;
    private String developerMessage;
    private String status;
    private String userMessage;
    protected Map<String, JsonElement> data;

    public String getCode() {
        return code;
    }

    public Map<String, JsonElement> getData() {
        return data;
    }

    public String getDeveloperMessage() {
        return developerMessage;
    }

    /**
     * Never returns null: a null data map, a missing key, or a failure of either caught kind all
     * give a new empty list.
     */
    public List<Field> getFields() {
        try {
            Type theType = new TypeToken<Collection<Field>>(){}.getType();
            List<Field> fields = getObjectFromData(BundleExtras.FIELDS_PROFILE, theType);
            if (fields != null) {
                return fields;
            }
            return new ArrayList<>();
        } catch (IllegalStateException | JsonSyntaxException e) {
            new StringBuilder("error when parsing fields from error response: ").append(e.getMessage()).toString();
            return new ArrayList<>();
        }
    }

    /**
     * Returns null when data is null or has no entry for key; a Gson parse error is not caught
     * here and reaches the caller.
     */
    public <T> T getObjectFromData(String key, Class<T> classOfT) {
        T object = null;
        if (data != null) {
            JsonElement jsonElement = data.get(key);
            if (jsonElement != null) {
                object = FROM_GSON.fromJson(jsonElement, classOfT);
            }
        }
        return object;
    }

    public String getStatus() {
        return status;
    }

    public String getUserMessage() {
        return userMessage;
    }

    public void setUserMessage(String userMessage) {
        this.userMessage = userMessage;
    }

    /**
     * Same lookup as the Class overload but takes a full Type, which generic targets such as the
     * field list need because a Class cannot carry type arguments.
     */
    public <T> T getObjectFromData(String key, Type theType) {
        T object = null;
        if (data != null) {
            JsonElement jsonElement = data.get(key);
            if (jsonElement != null) {
                object = FROM_GSON.fromJson(jsonElement, theType);
            }
        }
        return object;
    }
}
