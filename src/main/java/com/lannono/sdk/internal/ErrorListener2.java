package com.lannono.sdk.internal;

public interface ErrorListener2{
    public void setError(String tag);
}
