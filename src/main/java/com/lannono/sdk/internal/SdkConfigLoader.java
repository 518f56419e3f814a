package com.lannono.sdk.internal;

import app.callbacks.BooleanCallback;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import com.lannono.core.network.model.DomainList;
import com.lannono.core.network.model.SdkConfig;
import com.lannono.core.util.Log;
import com.lannono.core.util.RxSchedulers;

import java.io.IOException;
import java.util.List;

public class SdkConfigLoader {
    private static String TAG = "com.lannono.sdk.internal.f0NOYWtxG8GNKYj";
    private Observable<List<DomainList>> domainListSource;
    private Observable<SdkConfig> sdkConfigSource;
    private Observable<Boolean> readySource;
    private final RxSchedulers schedulers;

    public SdkConfigLoader(Observable<List<DomainList>> domainListSource, Observable<SdkConfig> sdkConfigSource, Observable<Boolean> readySource, RxSchedulers schedulers) {
        this.domainListSource = domainListSource;
        this.sdkConfigSource = sdkConfigSource;
        this.readySource = readySource;
        this.schedulers = schedulers;
    }

    private static Boolean isReady(List domainLists, SdkConfig config, Boolean ready) throws Exception {
        return domainLists != null && !domainLists.isEmpty() && config != null && ready;
    }

    public final Disposable load(final BooleanCallback callback) {
        return Observable.zip(this.domainListSource, this.sdkConfigSource, this.readySource, (domainLists, config, ready) -> {
            return isReady(domainLists, config, ready);
        }).defaultIfEmpty(false).subscribeOn(this.schedulers.io()).observeOn(this.schedulers.ui()).subscribe((result) -> {
            onLoadResult(callback, result);
        }, (error) -> {
            onLoadError(callback, error);
        });
    }

    private static void onLoadError(BooleanCallback callback, Throwable error) throws Exception {
        Log.e(TAG, error.getMessage(), error);
        callback.onError(error instanceof IOException);
    }

    private static void onLoadResult(BooleanCallback callback, Boolean result) throws Exception {
        if (result) {
            callback.onSuccess();
        } else {
            callback.onError(false);
        }

    }
}
