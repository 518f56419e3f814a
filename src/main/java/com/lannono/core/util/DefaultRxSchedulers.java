/*
 * Supplies RxJava's shared I/O scheduler and the Android main-thread scheduler through
 * RxSchedulers; it holds no state, so instances are interchangeable.
 */
package com.lannono.core.util;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * See {@link RxSchedulers}.
 */
public class DefaultRxSchedulers implements RxSchedulers {

    @Override
    public final Scheduler io() {
        return Schedulers.io();
    }

    @Override
    public final Scheduler ui() {
        return AndroidSchedulers.mainThread();
    }
}
