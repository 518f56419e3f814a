package com.lannono.sdk.internal;

import c.a.m;

import com.lannono.core.network.model.SdkConfig;

public interface ConfigProvider {
    m<SdkConfig> getSdkConfig();
}
