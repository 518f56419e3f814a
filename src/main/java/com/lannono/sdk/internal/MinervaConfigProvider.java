package com.lannono.sdk.internal;

import lib.async.AsyncResult;

public interface MinervaConfigProvider {
    AsyncResult<ConfigPayload> getConfig();
}
