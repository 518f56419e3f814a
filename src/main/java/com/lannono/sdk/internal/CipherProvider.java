package com.lannono.sdk.internal;

public interface CipherProvider {
    void onReceived(String str);

    void onReceived(String str, String str2);

    void onRejected(String str);
}
