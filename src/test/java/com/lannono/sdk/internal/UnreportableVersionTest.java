package com.lannono.sdk.internal;

import android.content.Context;

import com.lannono.android.callsign.RunningBackend;
import com.lannono.android.callsign.Screens;
import com.lannono.android.callsign.ui.activity.registration.InitialActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start with an app version name that is not numbers: the upgrade can't be reported, and the start says so. */
@RunWith(RobolectricTestRunner.class)
public class UnreportableVersionTest {

    @Rule
    public final RunningBackend running = new RunningBackend();

    @Test
    public void startEndsInItsError() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionName = "beta";
        InitialActivity activity = Robolectric.buildActivity(InitialActivity.class).setup().get();
        Screens.settle(10);
        String screen = Screens.describe(activity);
        assertTrue(screen, screen.contains("Unable to start"));
    }
}
