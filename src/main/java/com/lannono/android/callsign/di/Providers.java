package com.lannono.android.callsign.di;

import com.lannono.android.callsign.profile.ActivityItemMapper;
import com.lannono.core.AppCore;

/**
 * Creates the collaborators of the app's models.
 */
public final class Providers {

    private Providers() {
    }

    public static ActivityItemMapper createActivityItemMapper() {
        return new ActivityItemMapper(AppCore.getContext());
    }
}
