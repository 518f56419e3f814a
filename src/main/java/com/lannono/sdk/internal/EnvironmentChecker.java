package com.lannono.sdk.internal;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.lannono.core.util.RxSchedulers;
import com.lannono.core.util.integrity.RootCheck;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;

import java.io.File;

/**
 * The root check used when device checks are on: a build signed with test keys, an su binary on the usual
 * paths, or a root manager app installed. {@link #isRooted()} gives the first finding (0 when none).
 */
class EnvironmentChecker implements RootCheck {

    private static final int NOT_ROOTED = RootCheckResult.RESULT_ZERO;
    private static final int TEST_KEYS = RootCheckResult.RESULT_ONE;
    private static final int SU_BINARY = RootCheckResult.RESULT_TWO;
    private static final int ROOT_APP = RootCheckResult.RESULT_THREE;

    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su", "/system/bin/.ext/.su",
            "/system/usr/we-need-root/su-backup", "/system/xbin/mu", "/data/local/xbin/su", "/data/local/bin/su",
            "/data/local/su", "/su/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su"};

    private static final String[] ROOT_PACKAGES = {
            "com.noshufou.android.su", "com.noshufou.android.su.elite", "eu.chainfire.supersu",
            "com.koushikdutta.superuser", "com.thirdparty.superuser", "com.yellowes.su", "com.topjohnwu.magisk"};

    private final Context context;
    private final RxSchedulers schedulers;
    private final CompositeDisposable disposables = new CompositeDisposable();

    EnvironmentChecker(Context context, RxSchedulers schedulers) {
        this.context = context;
        this.schedulers = schedulers;
    }

    @Override
    public int isRooted() {
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            return TEST_KEYS;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return SU_BINARY;
            }
        }
        PackageManager packageManager = context.getPackageManager();
        for (String packageName : ROOT_PACKAGES) {
            try {
                packageManager.getPackageInfo(packageName, 0);
                return ROOT_APP;
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        return NOT_ROOTED;
    }

    @Override
    public void isRooted(final DetectionListener listener) {
        disposables.add(Single.fromCallable(this::isRooted)
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.ui())
                .subscribe(result -> {
                    if (result != NOT_ROOTED && listener != null) {
                        listener.detected();
                    }
                }, error -> { }));
    }

    @Override
    public String getName(int code) {
        switch (code) {
            case TEST_KEYS:
                return "test-keys";
            case SU_BINARY:
                return "su-binary";
            case ROOT_APP:
                return "root-app";
            default:
                return null;
        }
    }

    @Override
    public void cancel() {
        disposables.clear();
    }
}
