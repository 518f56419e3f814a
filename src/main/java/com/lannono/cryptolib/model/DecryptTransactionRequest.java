/*
 * Pairs a payload string with a public key byte array; the constructor takes the payload first.
 */
package com.lannono.cryptolib.model;

public class DecryptTransactionRequest {
    private final byte[] publicKey;
    private final String payload;

    public DecryptTransactionRequest(String payload, byte[] publicKey) {
        this.payload = payload;
        this.publicKey = publicKey;
    }

    /**
     * Returns the stored array itself, so callers share it with this object.
     */
    public byte[] getPublicKey() {
        return publicKey;
    }

    public String getPayload() {
        return payload;
    }
}
