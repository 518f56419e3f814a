package com.lannono.android.callsign;

import com.lannono.android.callsign.ui.activity.registration.InitialActivity;
import com.lannono.backend.CallsignBackend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: Android's part only. Robolectric creates the manifest's App and starts the launcher
 * activity, InitialActivity, as a device would; then this prints what the screen shows. The backend stand-in runs
 * on 127.0.0.1, and the app's base URL setting points at it, unless -Dcallsign.base_url names another address. The device has a screen lock, as most have.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    private static CallsignBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        if (System.getProperty("callsign.base_url") == null) {
            backend = CallsignBackend.start(0);
            System.setProperty("callsign.base_url", backend.getBaseUrl());
            System.setProperty("callsign.minerva_base_url", backend.getBaseUrl());
        }
    }

    @AfterClass
    public static void stopBackend() {
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void start() throws Exception {
        Screens.lockScreenWithPin();
        InitialActivity activity = Robolectric.buildActivity(InitialActivity.class).setup().get();
        Screens.settle(10);
        System.out.println(Screens.describe(activity));
    }
}
