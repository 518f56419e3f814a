package com.lannono.sdk.internal;

import io.reactivex.functions.Consumer;

import com.lannono.sdk.internal.DeviceInfoCollector2.CollectionFlow;

final class CollectionErrorHandler implements Consumer {
    private CollectionStage stage;
    private CollectionFlow.ConfigEventPair pair;

    CollectionErrorHandler(CollectionStage stage, CollectionFlow.ConfigEventPair pair) {
        this.stage = stage;
        this.pair = pair;
    }

    // The device info could not be had: continues with the pair collected so far
    private void handleError(Throwable e) {
        this.stage.downstream.onSuccess(this.pair);
    }

    @Override
    public final void accept(Object error) throws Exception {
        this.handleError((Throwable) error);
    }
}
