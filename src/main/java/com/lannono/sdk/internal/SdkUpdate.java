package com.lannono.sdk.internal;

import com.lannono.core.util.RxSchedulers;
import com.lannono.core.util.VersionUtils;

import io.reactivex.Observable;

/**
 * Reports an install or upgrade of the app to the backend when the stored version differs from the running one
 * (one of the startup checks of CreatorUtil.getPrepareSdkDataTask).
 */
public class SdkUpdate {

    public static final int TASK_ID = 1;

    private final VersionUtils versionUtils;
    private final VersionedRequestClient versionedRequestClient;
    private SdkUpdateCallback callback;

    public interface SdkUpdateCallback {
        void onUpdateChecked(boolean ready);
    }

    public SdkUpdate(VersionUtils versionUtils, VersionedRequestClient versionedRequestClient) {
        this.versionUtils = versionUtils;
        this.versionedRequestClient = versionedRequestClient;
    }

    public void setCallback(SdkUpdateCallback callback) {
        this.callback = callback;
    }

    /** Emits true once the version is reported (or needs no report), false when the report failed. */
    public Observable<Boolean> checkForUpdate(RxSchedulers schedulers) {
        return Observable.<Boolean>create(emitter -> {
            if (!versionUtils.hasVersionChanged()) {
                emitter.onNext(true);
                emitter.onComplete();
                return;
            }
            versionedRequestClient.setListener(new VersionedRequestClient.Listener() {
                @Override
                public void onSuccess() {
                    emitter.onNext(true);
                    emitter.onComplete();
                }

                @Override
                public void onError(int errorCode) {
                    emitter.onNext(false);
                    emitter.onComplete();
                }

                @Override
                public void onStatus(int status) {
                    emitter.onNext(false);
                    emitter.onComplete();
                }
            });
            versionedRequestClient.invoke(versionUtils.getOldVersion(), versionUtils.getNewVersion());
        }).take(1).doOnNext(ready -> {
            if (callback != null) {
                callback.onUpdateChecked(ready);
            }
        }).subscribeOn(schedulers.io()).observeOn(schedulers.ui());
    }
}
