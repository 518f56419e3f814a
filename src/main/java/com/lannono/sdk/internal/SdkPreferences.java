package com.lannono.sdk.internal;

import com.google.gson.Gson;

/**
 * The registration-state preferences under the name that CreatorUtil and the SDK screens use; the state itself is
 * kept by {@link SdkSession}.
 */
public class SdkPreferences extends SdkSession {

    public SdkPreferences(final Gson serializer) {
        super(serializer);
    }
}
