package com.lannono.sdk.internal;

import android.os.AsyncTask;

/**
 * Implements a custom AsyncTask which can be run in parallel with other async tasks.
 * Subclasses should implement AsyncTask methods.
 */
public abstract class ParallelAsyncTask<T, V, Q> extends AsyncTask<T, V, Q> {
    public void executeParallel(T... args) {
        // Uses the shared thread pool rather than execute()'s serial default, so these tasks may
        // run concurrently.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, args);
    }
}
