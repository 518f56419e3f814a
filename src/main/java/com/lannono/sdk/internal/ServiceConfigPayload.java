/*
 * Gson API model holding a list of disabled service providers and an encrypted nonce. Only the
 * provider list has a getter, and both fields are marked @Expose so Gson includes them when
 * exposure filtering is on.
 */
package com.lannono.sdk.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ServiceConfigPayload implements ApiModel {

    @Expose
    @SerializedName("disabledServiceProviders")
    private ArrayList<String> disabledServices;

    @Expose
    @SerializedName("talkingLuggage")
    private String encryptedNonce;

    public ServiceConfigPayload(ArrayList<String> disabledProviders, String talkingLuggage) {
        disabledServices = disabledProviders;
        encryptedNonce = talkingLuggage;

    }

    public ArrayList<String> getDisabledServices() {
        return disabledServices;
    }
}
