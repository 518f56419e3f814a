package com.lannono.sdk.internal;

import c.a.c0.a_2;
import c.a.c0.b_2;
import c.a.e0.c_2;
import c.a.i;
import c.a.v;

import com.lannono.sdk.internal.DeviceInfoCollector2.CollectionFlow;

final class CollectionStage implements i {
    private CollectionTransformer transformer;
    final i downstream;
    private a_2 disposables;

    CollectionStage(CollectionTransformer transformer, i downstream) {
        this.transformer = transformer;
        this.downstream = downstream;
        this.disposables = new a_2();
    }

    @Override
    public final void onSubscribe(b_2 subscription) {
        this.disposables.c(subscription);
        this.downstream.onSubscribe(this.disposables);
    }

    @Override
    public final void onSuccess(Object result) {
        this.handleConfig((CollectionFlow.ConfigEventPair) result);
    }

    @Override
    public final void onError(Throwable e) {
    }

    @Override
    public final void onComplete() {
        this.downstream.onComplete();
    }

    private void handleConfig(CollectionFlow.ConfigEventPair input) {
        if (this.transformer.flow.deviceInfoEnabled) {
            CollectionSettings settings = input.config.getSettings();
            if (settings != null) {
                b_2 subscription = this.subscribeDeviceInfo(input, settings);
                this.disposables.c(subscription);
                return;
            } else {
                this.downstream.onComplete();
                return;
            }
        } else {
            this.downstream.onSuccess(input);
        }
    }

    private b_2 subscribeDeviceInfo(CollectionFlow.ConfigEventPair pair, CollectionSettings settings) {
        v<CollectionFlow.ConfigEventPair> pairSingle = v.m(pair).v(this.transformer.flow.owner.settingsSource.getSharedPreferences());
        v deviceInfoSingle = this.transformer.flow.owner.deviceInfoCollector.getBaseUrl(settings);
        CollectionFlow flow = this.transformer.flow;
        return pairSingle.B(deviceInfoSingle,
                (c_2<CollectionFlow.ConfigEventPair, DeviceInfo, CollectionFlow.ConfigEventPair>) (currentPair, info) -> deviceInfoStep(flow, currentPair, info))
                .t(result -> this.downstream.onSuccess(result), new CollectionErrorHandler(this, pair));
    }

    private static CollectionFlow.ConfigEventPair deviceInfoStep(CollectionFlow flow, CollectionFlow.ConfigEventPair pair, DeviceInfo info) throws Exception {
        return flow.applyDeviceInfo(pair, info);
    }
}
