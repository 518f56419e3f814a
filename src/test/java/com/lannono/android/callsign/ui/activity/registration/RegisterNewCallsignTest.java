package com.lannono.android.callsign.ui.activity.registration;

import android.app.Activity;
import android.widget.TextView;

import com.lannono.android.callsign.RunningBackend;
import com.lannono.android.callsign.Screens;
import com.lannono.android.callsign.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registering a new callsign: from the details form's "Text message", the app init opens the device's session and
 * the new profile is created (the backend keeps the code that the SMS carries); the phone verification screen asks
 * for a new PIN twice (after "PINs do not match" it asks for a new PIN again, and takes the next two entries as
 * one), registers the device and takes the SMS code; then the main screen opens, and the next start goes straight
 * to it.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterNewCallsignTest {

    @Rule
    public final RunningBackend running = new RunningBackend();

    @Before
    public void setUp() {
        Screens.signApp();
    }

    @Test
    public void newUserRegistersAndLandsOnTheMainScreen() throws Exception {
        MainActivity mainActivity = DetailsForm.registerAndOpenMain(running.backend(), "alice7", "Text message",
                DetailsForm.PIN, "2468", "2468", "2468");
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> Screens.findText(
                dialog.getWindow().getDecorView(), "PINs do not match", TextView.class) != null));
        assertTrue(running.backend().getRequestLog().toString(), running.backend().getRequestLog().containsAll(
                Arrays.asList("POST /api/init 200", "POST /api/profile 201", "POST /api/app/register 200",
                        "POST /api/app/register/verify 200")));
        String screen = Screens.describe(mainActivity);
        assertTrue(screen, screen.contains("Activity\nProfile\nSettings\n"));

        // The next start of the app goes straight to the main screen.
        Activity initial = Robolectric.buildActivity(InitialActivity.class).setup().get();
        Screens.settle(10);
        assertEquals(MainActivity.class.getName(), shadowOf(initial).getNextStartedActivity().getComponent().getClassName());
    }
}
