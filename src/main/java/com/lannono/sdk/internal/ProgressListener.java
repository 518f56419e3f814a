package com.lannono.sdk.internal;

public interface ProgressListener {
    void onStart();

    void onProgress(int current, int total);

    void onComplete();

    void onError(int code, String message);

    void onCancel();

    void onStep(int type);
    void onMessage(String message);
}
