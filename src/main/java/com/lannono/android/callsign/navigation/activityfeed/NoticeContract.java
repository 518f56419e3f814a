/*
 * Single entry point a notice presenter exposes to start loading.
 */
package com.lannono.android.callsign.navigation.activityfeed;

public interface NoticeContract
{
    void load();
}
