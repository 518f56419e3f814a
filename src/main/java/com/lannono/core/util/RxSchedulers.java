package com.lannono.core.util;

import io.reactivex.Scheduler;

/**
 * The schedulers that background work runs on ({@link #io()}) and that results are delivered on ({@link #ui()}).
 */
public interface RxSchedulers {

    Scheduler io();

    Scheduler ui();
}
