package com.lannono.android.callsign.ui.activity.registration;

import com.lannono.android.callsign.Screens;
import com.lannono.backend.CallsignBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

/** The start: the real App and InitialActivity, with the backend stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class InitialActivityTest {

    private CallsignBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = CallsignBackend.start(0);
        System.setProperty("callsign.base_url", backend.getBaseUrl());
        Screens.lockScreenWithPin();
    }

    @After
    public void tearDown() {
        backend.stop();
        System.clearProperty("callsign.base_url");
    }

    @Test
    public void startPreparesTheSdkAndShowsTheWelcomeScreen() throws Exception {
        InitialActivity activity = Robolectric.buildActivity(InitialActivity.class).setup().get();
        Screens.settle(10);

        String screen = Screens.describe(activity);
        assertTrue(screen, screen.contains("[Create a Callsign]\nI already have a Callsign\n"));
        assertTrue(screen, screen.contains("Terms of Use") && screen.contains("Privacy Policy"));
        assertFalse(screen, screen.contains("== dialog"));
        assertTrue(backend.getRequestLog().toString(), backend.getRequestLog().containsAll(java.util.Arrays.asList(
                "GET /api/domain 200", "GET /api/config 200")));
    }
}
