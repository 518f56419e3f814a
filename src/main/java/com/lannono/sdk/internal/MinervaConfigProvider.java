/*
 * Supplies the collection config as an RxJava Single, emitting one value or an error.
 */
package com.lannono.sdk.internal;

import io.reactivex.Single;

public interface MinervaConfigProvider {
    Single<CollectionConfig> getConfig();
}
