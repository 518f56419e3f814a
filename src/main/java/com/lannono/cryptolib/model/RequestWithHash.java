package com.lannono.cryptolib.model;

public class RequestWithHash {
    private final String mBody;
    private final String mHash;

    public RequestWithHash(String body, String hash) {
        mBody = body;
        mHash = hash;
    }

    public String getBody() {
        return mBody;
    }

    public String getHash() {
        return mHash;
    }
}
