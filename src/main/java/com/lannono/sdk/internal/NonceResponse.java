/*
 * Gson model for a nonce reply that maps JSON fields "scooter" and "talkingLuggage" to the
 * unencrypted and plain nonce; absent fields stay null.
 */
package com.lannono.sdk.internal;

import com.google.gson.annotations.SerializedName;

public class NonceResponse implements ResponseModel{

    @SerializedName("scooter")
    private String unencryptedNonce;

    @SerializedName("talkingLuggage")
    private String nonce;

    public String getNonce() {
        return nonce;
    }

    public String getUnencryptedNonce() {
        return unencryptedNonce;
    }
}
