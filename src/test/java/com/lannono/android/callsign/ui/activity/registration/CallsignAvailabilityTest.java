package com.lannono.android.callsign.ui.activity.registration;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.lannono.android.callsign.RunningBackend;
import com.lannono.android.callsign.Screens;
import com.lannono.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The callsign screen's check: a registered callsign (in any case) is taken, with its message; a new one is free. */
@RunWith(RobolectricTestRunner.class)
public class CallsignAvailabilityTest {

    @Rule
    public final RunningBackend running = new RunningBackend();

    @Test
    public void registeredCallsignIsTakenAndANewOneIsAvailable() throws Exception {
        running.backend().registerCallsign("taken1");
        Robolectric.buildActivity(InitialActivity.class).setup();
        Screens.settle(10);
        IsCallsignAvailableActivity choose = Robolectric.buildActivity(IsCallsignAvailableActivity.class).setup().get();
        View next = choose.findViewById(R.id.next_button);

        type(choose, "Taken1");
        String screen = Screens.describe(choose);
        assertTrue(screen, screen.contains("Taken1\nThis Callsign is already taken\n"));
        assertFalse(next.isEnabled());

        type(choose, "taken2");
        screen = Screens.describe(choose);
        assertTrue(screen, screen.contains("taken2\nThis Callsign is available\n"));
        assertTrue(next.isEnabled());

        type(choose, "ta");
        assertFalse(next.isEnabled());
        assertEquals(2, java.util.Collections.frequency(running.backend().getRequestLog(),
                "GET /api/profile/available/reactivation 200"));

        // the answer for a callsign that was changed before it came is not taken for the new callsign
        EditText field = choose.findViewById(R.id.callsign_edit);
        Screens.type(field, "alice3");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Screens.type(field, "Taken1");
        while (java.util.Collections.frequency(running.backend().getRequestLog(),
                "GET /api/profile/available/reactivation 200") < 3) {
            Thread.sleep(20);
        }
        Screens.settle(5);
        assertFalse(next.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Screens.settle(5);
        screen = Screens.describe(choose);
        assertTrue(screen, screen.contains("Taken1\nThis Callsign is already taken\n"));
        assertFalse(next.isEnabled());
    }

    private static void type(IsCallsignAvailableActivity activity, String text) throws InterruptedException {
        Screens.type(activity.findViewById(R.id.callsign_edit), text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Screens.settle(5);
    }
}
