package com.lannono.android.callsign.logging;

import com.lannono.android.callsign.Screens;
import com.lannono.android.callsign.ui.activity.registration.InitialActivity;
import com.lannono.backend.CallsignBackend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The start with the Callsign backend unreachable: the SDK falls back to its default config and logs it, and the
 * flow logger sends that error to the Sentry stand-in with its tags. The DSN setting is read as the app is created,
 * so the stand-in starts before.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorReportTest {

    private static CallsignBackend sentry;

    @BeforeClass
    public static void startSentry() throws Exception {
        sentry = CallsignBackend.start(0);
        System.setProperty("callsign.sentry_dsn", sentry.getSentryDsn());
        System.setProperty("callsign.base_url", "http://127.0.0.1:1/");
    }

    @AfterClass
    public static void stopSentry() {
        sentry.stop();
        System.clearProperty("callsign.sentry_dsn");
        System.clearProperty("callsign.base_url");
    }

    @Test
    public void errorOfTheStartReachesSentryWithItsTags() throws Exception {
        Screens.lockScreenWithPin();
        Robolectric.buildActivity(InitialActivity.class).setup();
        Screens.settle(10);
        for (int i = 0; i < 50 && sentry.getSentryEvents().isEmpty(); i++) {
            Thread.sleep(100);
        }

        assertEquals(1, sentry.getSentryEvents().size());
        Map<String, Object> event = sentry.getSentryEvents().get(0);
        assertEquals("No valid SDK config: the default config is used", event.get("message"));
        Map<?, ?> tags = (Map<?, ?>) event.get("tags");
        assertEquals("Unknown(not registered)", tags.get("User"));
        assertEquals("Unknown(not registered)", tags.get("ProfileId"));
        assertTrue(tags.toString(), tags.containsKey("AppId"));
        assertFalse(tags.toString(), ((String) tags.get("DeviceId")).isEmpty());
    }
}
