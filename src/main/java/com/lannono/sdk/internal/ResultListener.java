package com.lannono.sdk.internal;

public interface ResultListener {

    void onResult(KeyPairResult keyPair);
}
