package com.lannono.sdk.internal;

import io.reactivex.MaybeObserver;
import io.reactivex.MaybeOperator;

import com.lannono.sdk.internal.DeviceInfoCollector2.CollectionFlow;

final class CollectionTransformer implements MaybeOperator<CollectionFlow.ConfigEventPair, CollectionFlow.ConfigEventPair> {
    final CollectionFlow flow;

    CollectionTransformer(CollectionFlow flow) {
        this.flow = flow;
    }

    @Override
    public final MaybeObserver<? super CollectionFlow.ConfigEventPair> apply(MaybeObserver<? super CollectionFlow.ConfigEventPair> downstream) {
        return new CollectionStage(this, downstream);
    }
}
