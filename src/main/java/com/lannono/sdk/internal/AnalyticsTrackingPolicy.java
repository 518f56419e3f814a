package com.lannono.sdk.internal;

import com.lannono.core.helper.analytics.AnalyticsProvider;
import com.lannono.core.persistence.SettingsPreferences;
import com.lannono.core.ui.activity.BaseActivity;
import com.lannono.core.util.integrity.DeviceIntegrity;

/**
 * Reports lock and root events to analytics before delegating to the base guard.
 */
public final class AnalyticsTrackingPolicy extends ScreenLockGuard {

    private final AnalyticsProvider analytics;

    AnalyticsTrackingPolicy(ScreenLockView lockable, SettingsPreferences prefs, final AnalyticsProvider analytics) {
        super(lockable, prefs);
        this.analytics = analytics;
    }

    @Override
    protected final void onLockStateChanged(boolean locked) {
        if (locked) {
            analytics.trackEvent(EVENT_SCREEN_LOCKED, null);
        } else {
            analytics.trackEvent(EVENT_SCREEN_UNLOCKED, null);
        }
        super.onLockStateChanged(locked);
    }

    @Override
    public final void onActivityResumed(BaseActivity activity) {
        analytics.trackEvent(DeviceIntegrity.EVENT_ROOT_ACCEPTED, null);
        super.onActivityResumed(activity);
    }

    @Override
    public final void onLockRequested() {
        analytics.trackEvent(EVENT_LOCK_REQUESTED, null);
        super.onLockRequested();
    }
}
