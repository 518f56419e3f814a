package com.lannono.sdk.internal;

public interface ErrorListener {
    void onError();

    void onForbidden();

    void onGeneralError();

    void onUnauthorized();
}
