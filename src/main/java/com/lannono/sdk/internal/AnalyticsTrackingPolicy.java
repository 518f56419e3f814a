/*
 * Subclass of ScreenLockGuard that sends one analytics event with null parameters at the start of
 * each of its three overridden callbacks, then hands the same arguments to the base
 * implementation. Because tracking comes first, the event is recorded even if the base call later
 * fails.
 */
package com.lannono.sdk.internal;

import com.lannono.core.helper.analytics.AnalyticsProvider;
import com.lannono.core.persistence.SettingsPreferences;
import com.lannono.core.ui.activity.BaseActivity;
import com.lannono.core.util.integrity.DeviceIntegrity;

/**
 * Reports lock and root events to analytics before delegating to the base guard.
 */
public final class AnalyticsTrackingPolicy extends ScreenLockGuard {

    /**
     * Event names sent for an undismissed lock dialog, a dismissed lock dialog and a dismissed
     * passcode prompt, in that order.
     */
    static final String EVENT_SCREEN_LOCKED = "screen_lock_missing";
    static final String EVENT_SCREEN_UNLOCKED = "screen_lock_warning_dismissed";
    static final String EVENT_LOCK_REQUESTED = "screen_lock_warning_closed";

    private final AnalyticsProvider analytics;

    AnalyticsTrackingPolicy(ScreenLockView lockable, SettingsPreferences prefs, final AnalyticsProvider analytics) {
        super(lockable, prefs);
        this.analytics = analytics;
    }

    @Override
    protected final void updateScreenLock(boolean isScreenLockDialogDismissed) {
        // False sends the missing-lock event and true the dismissed-warning event; the base update
        // runs in both cases.
        if (!isScreenLockDialogDismissed) {
            analytics.trackEvent(EVENT_SCREEN_LOCKED, null);
        } else {
            analytics.trackEvent(EVENT_SCREEN_UNLOCKED, null);
        }
        super.updateScreenLock(isScreenLockDialogDismissed);
    }

    @Override
    public final void finishTask(BaseActivity activity) {
        // The root event name comes from DeviceIntegrity rather than from this class's constants.
        analytics.trackEvent(DeviceIntegrity.EVENT_ROOT_ACCEPTED, null);
        super.finishTask(activity);
    }

    @Override
    public final void setPasscodeDismissed() {
        analytics.trackEvent(EVENT_LOCK_REQUESTED, null);
        super.setPasscodeDismissed();
    }
}
