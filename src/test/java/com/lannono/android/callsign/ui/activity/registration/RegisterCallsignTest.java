package com.lannono.android.callsign.ui.activity.registration;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.lannono.android.callsign.RunningBackend;
import com.lannono.android.callsign.Screens;
import com.lannono.app.R;
import com.lannono.sdk.model.CountryCode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registering a callsign, first part: the welcome screen's register button, the callsign, the details form. */
@RunWith(RobolectricTestRunner.class)
public class RegisterCallsignTest {

    @Rule
    public final RunningBackend running = new RunningBackend();

    @Test
    public void registerButtonLeadsThroughTheCallsignToTheDetailsForm() throws Exception {
        InitialActivity initial = Robolectric.buildActivity(InitialActivity.class).setup().get();
        Screens.settle(10);
        Screens.tap(initial.findViewById(R.id.register_button));
        Intent next = shadowOf(initial).getNextStartedActivity();
        assertEquals(IsCallsignAvailableActivity.class.getName(), next.getComponent().getClassName());

        IsCallsignAvailableActivity choose = Robolectric.buildActivity(IsCallsignAvailableActivity.class, next)
                .setup().get();
        type(choose, "alice7");
        String screen = Screens.describe(choose);
        assertTrue(screen, screen.contains("This Callsign is available"));
        assertTrue(screen, choose.findViewById(R.id.next_button).isEnabled());
        assertTrue(running.backend().getRequestLog().toString(),
                running.backend().getRequestLog().contains("GET /api/profile/available/reactivation 200"));

        Screens.tap(choose.findViewById(R.id.next_button));
        Screens.settle(5);
        next = shadowOf(choose).getNextStartedActivity();
        assertEquals(RegisterProfileEnterDetailsActivity.class.getName(), next.getComponent().getClassName());
        RegisterProfileEnterDetailsActivity details =
                Robolectric.buildActivity(RegisterProfileEnterDetailsActivity.class, next).setup().get();
        Screens.settle(5);
        screen = Screens.describe(details);
        assertTrue(screen, screen.contains("alice7\n"));
        Spinner countries = details.findViewById(R.id.phone_number_country_spinner);
        assertEquals(10, countries.getCount());
        assertEquals("United Kingdom", ((CountryCode) countries.getItemAtPosition(0)).getName());
    }

    private static void type(IsCallsignAvailableActivity activity, String text) throws InterruptedException {
        Screens.type(activity.findViewById(R.id.callsign_edit), text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Screens.settle(5);
    }
}
