package com.lannono.android.callsign.ui.activity.registration;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lannono.android.callsign.RunningBackend;
import com.lannono.android.callsign.Screens;
import com.lannono.android.callsign.ui.activity.MainActivity;
import com.lannono.app.R;
import com.lannono.sdk.internal.PhoneVerificationActivity3;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registering a new callsign: from the details form's "Text message", the app init opens the device's session and
 * the new profile is created (the backend keeps the code that the SMS carries); the phone verification screen asks
 * for a new PIN twice, registers the device and takes the SMS code; then the main screen opens, and the next start
 * goes straight to it.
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
        RegisterProfileEnterDetailsActivity details = DetailsForm.openForUnitedStates("alice7");
        View next = details.findViewById(R.id.next_button);

        DetailsForm.fill(details, R.id.register_profile_first_name, "Alice");
        DetailsForm.fill(details, R.id.register_profile_last_name, "Smith");
        DetailsForm.fill(details, R.id.register_profile_email, "alice@example.com");
        DetailsForm.fill(details, R.id.phone_number_edit, "6502530000");
        assertTrue(next.isEnabled());
        next.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Screens.settle(5);
        String screen = Screens.describe(details);
        assertTrue(screen, screen.contains("== dialog\nHow should we send your code?\n"
                + "We will send a verification code to +1 650-253-0000.\n[Text message]\n[Phone call]\n"));
        Screens.clickDialogButton("Text message");
        Screens.settle(10);
        assertTrue(running.backend().getRequestLog().toString(), running.backend().getRequestLog().containsAll(
                java.util.Arrays.asList("POST /api/init 200", "POST /api/profile 201")));
        assertEquals(5, running.backend().getSmsCode("alice7").length());
        Intent verification = shadowOf(details).getNextStartedActivity();
        assertEquals(PhoneVerificationActivity3.class.getName(), verification.getComponent().getClassName());
        PhoneVerificationActivity3 pinPad = Robolectric.buildActivity(PhoneVerificationActivity3.class, verification).setup().get();
        Screens.settle(5);
        Screens.typePin(pinPad, "1357");
        Screens.settle(5);
        Screens.typePin(pinPad, "1357");
        Screens.settle(10);
        assertTrue(running.backend().getRequestLog().toString(), running.backend().getRequestLog().contains("POST /api/app/register 200"));
        Screens.typePin(pinPad, running.backend().getSmsCode("alice7"));
        Screens.settle(10);
        assertTrue(running.backend().getRequestLog().toString(), running.backend().getRequestLog().contains("POST /api/app/register/verify 200"));
        assertEquals(Activity.RESULT_OK, shadowOf(pinPad).getResultCode());

        shadowOf(details).receiveResult(verification, shadowOf(pinPad).getResultCode(), shadowOf(pinPad).getResultIntent());
        Screens.settle(10);
        Intent main = shadowOf(details).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Activity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        Screens.settle(5);
        screen = Screens.describe(mainActivity);
        assertTrue(screen, screen.contains("Activity\nProfile\nSettings\n"));

        // The next start of the app goes straight to the main screen.
        Activity initial = Robolectric.buildActivity(InitialActivity.class).setup().get();
        Screens.settle(10);
        assertEquals(MainActivity.class.getName(), shadowOf(initial).getNextStartedActivity().getComponent().getClassName());
    }
}
