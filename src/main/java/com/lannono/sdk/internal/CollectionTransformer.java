package com.lannono.sdk.internal;

import c.a.i;
import c.a.j;

import com.lannono.sdk.internal.DeviceInfoCollector2.CollectionFlow;

final class CollectionTransformer implements j<CollectionFlow.ConfigEventPair, CollectionFlow.ConfigEventPair> {
    final CollectionFlow flow;

    CollectionTransformer(CollectionFlow flow) {
        this.flow = flow;
    }

    @Override
    public final i<? super CollectionFlow.ConfigEventPair> apply(i<? super CollectionFlow.ConfigEventPair> downstream) {
        return new CollectionStage(this, downstream);
    }
}
