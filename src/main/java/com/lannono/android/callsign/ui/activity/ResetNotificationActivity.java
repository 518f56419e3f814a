package com.lannono.android.callsign.ui.activity;

import android.support.v4.app.NotificationManagerCompat;

/**
 * A screen that starts a new registration or login: the notifications left by an earlier flow (security codes,
 * PIN reset) no longer apply, so they are removed while it is shown.
 */
public abstract class ResetNotificationActivity extends CallsignActivity {

    @Override
    protected void onResume() {
        super.onResume();
        NotificationManagerCompat.from(this).cancelAll();
    }
}
