package com.lannono.sdk.internal;

import com.google.gson.JsonObject;
import com.lannono.android.callsign.RunningBackend;
import com.lannono.android.callsign.Screens;
import com.lannono.android.callsign.ui.activity.registration.InitialActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The start sends the collection server a REPORTING event with the device's details; a collector that the
 * collection config switches off (here the model) is left out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartCollectionTest {

    @Rule
    public final RunningBackend running = new RunningBackend();

    @Test
    public void startReportsDeviceInfoWithoutSwitchedOffParts() throws Exception {
        running.backend().getCollectionSwitches().remove("model");
        Robolectric.buildActivity(InitialActivity.class).setup();
        List<JsonObject> events = running.backend().getCollectionEvents();
        for (int i = 0; i < 50 && events.isEmpty(); i++) {
            Screens.settle(1);
        }

        assertEquals(running.backend().getRequestLog().toString(), 1, events.size());
        JsonObject event = events.get(0);
        assertEquals("REPORTING", event.getAsJsonObject("collectionEventMetadata").get("transactionType").getAsString());
        JsonObject deviceInfo = event.getAsJsonObject("androidSdkPayload");
        assertTrue(event.toString(), deviceInfo.getAsJsonObject("brand").has("stringValue"));
        assertTrue(event.toString(), deviceInfo.has("os"));
        assertFalse(event.toString(), deviceInfo.has("model"));
    }
}
