package com.lannono.sdk.internal;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseHelperHolder {
    private static ConnectDatabaseHelper databaseHelper;
    private static DatabaseHelperHolder instance;
    private final Context context;
    private AtomicInteger referenceCount = new AtomicInteger();

    private DatabaseHelperHolder(Context context) {
        this.context = context;
    }

    public static synchronized void initialize(Context context) {
        if (instance == null) {
            instance = new DatabaseHelperHolder(context);
        }
    }

    public static synchronized DatabaseHelperHolder getInstance() {
        DatabaseHelperHolder databaseHelperHolder;
        databaseHelperHolder = instance;
        if (databaseHelperHolder == null) {
            throw new IllegalStateException(DatabaseHelperHolder.class.getSimpleName() + " is not initialized, call initializeInstance(..) method first.");
        }
        return databaseHelperHolder;
    }

    public synchronized void release() {
        if (this.referenceCount.get() == 1 && databaseHelper != null) {
            this.referenceCount.decrementAndGet();
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
    }

    public synchronized ConnectDatabaseHelper acquire() {
        if (this.referenceCount.incrementAndGet() == 1) {
            databaseHelper = OpenHelperManager.getHelper(this.context, ConnectDatabaseHelper.class);
        }
        return databaseHelper;
    }
}
