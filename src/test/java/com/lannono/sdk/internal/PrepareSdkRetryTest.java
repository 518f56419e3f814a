package com.lannono.sdk.internal;

import android.view.View;

import com.lannono.android.callsign.Screens;
import com.lannono.android.callsign.ui.activity.registration.InitialActivity;
import com.lannono.app.R;
import com.lannono.backend.CallsignBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Preparing the SDK with the backend unreachable: the error dialog, and its retry once the backend answers. */
@RunWith(RobolectricTestRunner.class)
public class PrepareSdkRetryTest {

    private CallsignBackend backend;

    @After
    public void tearDown() {
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void failedPrepareOffersRetryThatSucceedsOnceTheBackendAnswers() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        System.setProperty("callsign.base_url", "http://127.0.0.1:" + port + "/");
        Screens.lockScreenWithPin();
        InitialActivity activity = Robolectric.buildActivity(InitialActivity.class).setup().get();
        Screens.settle(10);
        String screen = Screens.describe(activity);
        assertTrue(screen, screen.contains("== dialog\nUnable to start\n"));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.register_button).getVisibility());

        backend = CallsignBackend.start(port);
        Screens.clickDialogButton("Retry");
        Screens.settle(10);
        screen = Screens.describe(activity);
        assertFalse(screen + backend.getRequestLog(), screen.contains("== dialog"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.register_button).getVisibility());
    }
}
