/*
 * Process-wide cache of NotificationInfo entries keyed by notification id, created lazily with
 * double-checked locking. add stores an entry. removeById and removeByUrl each drop one entry and
 * return its id, or 0 when nothing matched. Any SdkMarker event on the bus clears the map,
 * unsubscribes the cache and drops the singleton. The next getInstance call then builds a fresh
 * cache that subscribes again.
 */
package com.lannono.sdk.internal;

import android.text.TextUtils;

import com.lannono.core.AppCore;
import com.lannono.core.event.Bus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HqSiteCache implements Bus.Observer {
    private static final String EMPTY = "";
    /**
     * The field is volatile so that the unlocked first check in getInstance never sees a partly
     * built instance.
     */
    private static volatile HqSiteCache instance;
    private Map<Integer, NotificationInfo> sites = new ConcurrentHashMap();

    protected HqSiteCache() {
        AppCore.getBus().subscribe(this, SdkMarker.class);
    }

    public static HqSiteCache getInstance() {
        if (instance == null) {
            synchronized (HqSiteCache.class) {
                if (instance == null) {
                    instance = new HqSiteCache();
                }
            }
        }
        return instance;
    }

    private void reset() {
        // This takes the same class monitor as getInstance, so a reset cannot interleave with the
        // creation of a new instance.
        synchronized (HqSiteCache.class) {
            this.sites.clear();
            AppCore.getBus().unSubscribe(this, SdkMarker.class);
            instance = null;
        }
    }

    public final int removeById(int id) {
        Map<Integer, NotificationInfo> map;
        // An id of 0 or below is rejected up front, which is what lets 0 act as the not-found
        // result.
        if (id > 0 && (map = this.sites) != null && map.size() > 0) {
            // Removing inside the loop is allowed because ConcurrentHashMap iterators never throw
            // ConcurrentModificationException, and the method returns straight after the removal.
            for (Map.Entry<Integer, NotificationInfo> entry : this.sites.entrySet()) {
                int notificationId = ((Integer) entry.getKey()).intValue();
                if (notificationId == id) {
                    this.sites.remove(Integer.valueOf(notificationId));
                    return notificationId;
                }
            }
        }
        return 0;
    }

    public final void add(NotificationInfo notificationInfo) {
        // A second entry with the same notification id replaces the first.
        this.sites.put(Integer.valueOf(notificationInfo.getNotificationId()), notificationInfo);
    }

    @Override
    public void onBusEvent(Object obj) {
        reset();
    }

    public final int removeByUrl(String url) {
        Map<Integer, NotificationInfo> map;
        if (!(TextUtils.isEmpty(url) || (map = this.sites) == null || map.size() <= 0)) {
            for (Map.Entry<Integer, NotificationInfo> entry : this.sites.entrySet()) {
                int notificationId = ((Integer) entry.getKey()).intValue();
                // The URL is compared with each entry's getType value. When several entries match,
                // only the first one met in iteration order is removed.
                if (url.equals(((NotificationInfo) entry.getValue()).getType())) {
                    this.sites.remove(Integer.valueOf(notificationId));
                    return notificationId;
                }
            }
        }
        return 0;
    }
}
