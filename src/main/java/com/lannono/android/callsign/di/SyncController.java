package com.lannono.android.callsign.di;

import android.app.Activity;
import android.content.Intent;

import com.lannono.android.callsign.ui.activity.registration.InitialActivity;

/**
 * Brings the app back in line with an account state that has no session (none yet, signed out, deleted or
 * revoked): the welcome screen, with nothing of the old session left on the back stack.
 */
public final class SyncController {

    private final Activity activity;

    public SyncController(Activity activity) {
        this.activity = activity;
    }

    public void start() {
        if (activity instanceof InitialActivity) {
            // The welcome screen is already shown.
            return;
        }
        Intent intent = new Intent(activity, InitialActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
