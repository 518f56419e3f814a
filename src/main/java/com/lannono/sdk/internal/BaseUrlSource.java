package com.lannono.sdk.internal;

import io.reactivex.Single;

/**
 * Source of the device-profiling config of the SDK.
 */
public interface BaseUrlSource {

    Single<CollectionConfig> getConfig();
}
