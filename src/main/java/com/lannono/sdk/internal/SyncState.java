/*
 * Holds process-wide static counters, each starting at zero, alongside a shared lock object.
 */
package com.lannono.sdk.internal;

public final class SyncState {
    public static final Object lock = new Object();
    public static int baseUrlCount = 0;
    public static int appCount = 0;
    public static int hqSiteCount = 0;
    
}
