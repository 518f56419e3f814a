package com.lannono.sdk.internal;

/**
 * Defines a base class used to access the database helper held by {@link DatabaseHelperHolder}.
 */
public abstract class ServiceAccessBase
{
    /**
     * Acquires an instance of the database helper.
     * @return An instance of ConnectDatabaseHelper class
     */
    final synchronized ConnectDatabaseHelper getDatabase()
    {
        // These methods lock only this instance, so separate instances can reach the holder at the
        // same time.
        return DatabaseHelperHolder.getInstance().acquire();
    }

    /**
     * Close the database connection.
     */
    public final synchronized void close()
    {
        DatabaseHelperHolder.getInstance().release();
    }
}
