package com.lannono.sdk.internal;

import c.a.i;
import c.a.j;

import java.util.concurrent.Callable;

final class SettingsGateTransformer implements j<CollectionFlow.Pipeline.CollectionState, CollectionFlow.Pipeline.CollectionState> {

    final Callable baseUrlCallable;
    final CollectionFlow.BehaviorFilter filter;
    final CollectionFlow.BehaviorSetter setter;

    SettingsGateTransformer(CollectionFlow.BehaviorFilter filter, Callable baseUrlCallable, CollectionFlow.BehaviorSetter setter) {
        this.filter = filter;
        this.baseUrlCallable = baseUrlCallable;
        this.setter = setter;
    }

    @Override
    public i<? super CollectionFlow.Pipeline.CollectionState> apply(final i<? super CollectionFlow.Pipeline.CollectionState> downstream) {
        return new i<CollectionFlow.Pipeline.CollectionState>() {
            @Override
            public void onSubscribe(c.a.c0.b_2 d) {
                    downstream.onSubscribe(d);
            }

            @Override
            public void onSuccess(CollectionFlow.Pipeline.CollectionState t) {
                    handleSuccess(t);
            }

            @Override
            public void onError(Throwable e) {
                    String tag = CollectionFlow.ERROR_TAG;
            }

            private void handleSuccess(CollectionFlow.Pipeline.CollectionState t) {
                SettingsEntity settings = t.config.getSettings();
                if (settings != null) {
                    if (filter.check(settings)) {
                        try {
                            Object baseUrl = baseUrlCallable.call();
                            if (baseUrl != null) {
                                setter.set(t.key, baseUrl);
                            }
                        } catch (Exception e) {
                            onError(e);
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
