/*
 * Adds a nonce to a key id and hash request, passing the first two to the parent constructor.
 */
package com.lannono.cryptolib.model;

public class RequestWithHashAndNonce extends RequestWithHash {
    private final String mNonce;
    public RequestWithHashAndNonce(String keyId, String hash, String nonce) {
        super(keyId,hash);
        mNonce=nonce;
    }

    public String getNonce() {
        return mNonce;
    }
}
