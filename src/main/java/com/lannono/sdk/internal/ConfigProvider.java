package com.lannono.sdk.internal;

import io.reactivex.Observable;

import com.lannono.core.network.model.SdkConfig;

public interface ConfigProvider {
    Observable<SdkConfig> observe();
}
