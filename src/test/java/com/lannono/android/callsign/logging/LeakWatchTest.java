package com.lannono.android.callsign.logging;

import com.lannono.android.callsign.RunningBackend;
import com.lannono.android.callsign.Screens;
import com.lannono.android.callsign.ui.activity.registration.InitialActivity;
import com.lannono.sdk.internal.OtpActivity;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/**
 * LeakCanary is installed as the app starts, and watches what it is handed: leaving the passcode screen destroys
 * it, its lifecycle fragment (both watched by LeakCanary itself) and the app's OtpFragment (handed over by
 * AppCore.watchForLeaks).
 */
@RunWith(RobolectricTestRunner.class)
public class LeakWatchTest {

    @Rule
    public final RunningBackend running = new RunningBackend();

    @Test
    public void leakCanaryIsInstalledAndWatchesDestroyedFragments() throws Exception {
        Robolectric.buildActivity(InitialActivity.class).setup();
        Screens.settle(10);
        RefWatcher watcher = LeakCanary.installedRefWatcher();
        assertNotEquals(RefWatcher.DISABLED, watcher);
        Method watched = RefWatcher.class.getDeclaredMethod("getRetainedKeys");
        watched.setAccessible(true);
        assertEquals(0, ((Set<?>) watched.invoke(watcher)).size());

        ActivityController<OtpActivity> passcode = Robolectric.buildActivity(OtpActivity.class).setup();
        Screens.settle(2);
        passcode.pause().stop().destroy();

        assertEquals(3, ((Set<?>) watched.invoke(watcher)).size());
    }
}
