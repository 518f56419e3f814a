package com.lannono.sdk.internal;

import io.reactivex.MaybeObserver;
import io.reactivex.MaybeOperator;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.Callable;

final class SettingsGateTransformer implements MaybeOperator<DeviceInfoCollector2.CollectionFlow.ConfigEventPair, DeviceInfoCollector2.CollectionFlow.ConfigEventPair> {

    final Callable baseUrlCallable;
    final DeviceInfoCollector2.BehaviorFilter filter;
    final DeviceInfoCollector2.BehaviorSetter setter;

    SettingsGateTransformer(DeviceInfoCollector2.BehaviorFilter filter, Callable baseUrlCallable, DeviceInfoCollector2.BehaviorSetter setter) {
        this.filter = filter;
        this.baseUrlCallable = baseUrlCallable;
        this.setter = setter;
    }

    @Override
    public MaybeObserver<? super DeviceInfoCollector2.CollectionFlow.ConfigEventPair> apply(final MaybeObserver<? super DeviceInfoCollector2.CollectionFlow.ConfigEventPair> downstream) {
        return new MaybeObserver<DeviceInfoCollector2.CollectionFlow.ConfigEventPair>() {
            @Override
            public void onSubscribe(Disposable d) {
                    downstream.onSubscribe(d);
            }

            @Override
            public void onSuccess(DeviceInfoCollector2.CollectionFlow.ConfigEventPair t) {
                    handleSuccess(t);
            }

            @Override
            public void onError(Throwable e) {
                    String tag = "SettingsGateTransformer";
                    downstream.onError(e);
            }

            private void handleSuccess(DeviceInfoCollector2.CollectionFlow.ConfigEventPair t) {
                CollectionSettings settings = t.config.getSettings();
                if (settings != null) {
                    if (filter.check(settings)) {
                        try {
                            Object baseUrl = baseUrlCallable.call();
                            if (baseUrl != null) {
                                setter.set(t.event, baseUrl);
                            }
                        } catch (Exception e) {
                            // the payload is left out: the collection goes on without it
                        }
                    }
                    downstream.onSuccess(t);
                } else {
                    downstream.onComplete();
                }
            }

            @Override
            public void onComplete() {
                downstream.onComplete();
            }
        };
    }
}
