package com.lannono.sdk.internal;

import io.reactivex.MaybeObserver;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;

import com.lannono.sdk.internal.DeviceInfoCollector2.CollectionFlow;

final class CollectionStage implements MaybeObserver {
    private CollectionTransformer transformer;
    final MaybeObserver downstream;
    private CompositeDisposable disposables;

    CollectionStage(CollectionTransformer transformer, MaybeObserver downstream) {
        this.transformer = transformer;
        this.downstream = downstream;
        this.disposables = new CompositeDisposable();
    }

    @Override
    public final void onSubscribe(Disposable subscription) {
        this.disposables.add(subscription);
        this.downstream.onSubscribe(this.disposables);
    }

    @Override
    public final void onSuccess(Object result) {
        this.handleConfig((CollectionFlow.ConfigEventPair) result);
    }

    @Override
    public final void onError(Throwable e) {
        this.downstream.onError(e);
    }

    @Override
    public final void onComplete() {
        this.downstream.onComplete();
    }

    private void handleConfig(CollectionFlow.ConfigEventPair input) {
        if (this.transformer.flow.deviceInfoEnabled) {
            CollectionSettings settings = input.config.getSettings();
            if (settings != null) {
                Disposable subscription = this.subscribeDeviceInfo(input, settings);
                this.disposables.add(subscription);
                return;
            } else {
                this.downstream.onComplete();
                return;
            }
        } else {
            this.downstream.onSuccess(input);
        }
    }

    private Disposable subscribeDeviceInfo(CollectionFlow.ConfigEventPair pair, CollectionSettings settings) {
        Single<CollectionFlow.ConfigEventPair> pairSingle = Single.just(pair).subscribeOn(this.transformer.flow.owner.settingsSource.getSettings());
        Single<DeviceInfo> deviceInfoSingle = this.transformer.flow.owner.deviceInfoCollector.getDeviceInfo(settings);
        CollectionFlow flow = this.transformer.flow;
        return pairSingle.zipWith(deviceInfoSingle,
                (BiFunction<CollectionFlow.ConfigEventPair, DeviceInfo, CollectionFlow.ConfigEventPair>) (currentPair, info) -> deviceInfoStep(flow, currentPair, info))
                .subscribe(result -> this.downstream.onSuccess(result), new CollectionErrorHandler(this, pair));
    }

    private static CollectionFlow.ConfigEventPair deviceInfoStep(CollectionFlow flow, CollectionFlow.ConfigEventPair pair, DeviceInfo info) throws Exception {
        return flow.applyDeviceInfo(pair, info);
    }
}
