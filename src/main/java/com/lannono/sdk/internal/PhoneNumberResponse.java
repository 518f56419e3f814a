package com.lannono.sdk.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the phone verification and reactivation requests: a phone number (or nonce)
 * with the answer to the backend's challenge (or the last digits of the number).
 */
public class PhoneNumberResponse implements Model {

    @Expose
    @SerializedName("phoneNumber")
    private final String phoneNumber;

    @Expose
    @SerializedName("challengeResponse")
    private final String challengeResponse;

    public PhoneNumberResponse(String phoneNumber, String challengeResponse) {
        this.phoneNumber = phoneNumber;
        this.challengeResponse = challengeResponse;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getChallengeResponse() {
        return challengeResponse;
    }
}
