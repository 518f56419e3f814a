package com.lannono.android.callsign.ui.activity.registration;

import android.os.Looper;
import android.view.View;

import com.lannono.android.callsign.RunningBackend;
import com.lannono.android.callsign.Screens;
import com.lannono.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The registration's details form: Next stays off while the email or the phone number is not valid; with both
 * valid it asks how the code should be sent (the sheet opens after the layout that hiding the keyboard causes).
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterProfileFormTest {

    @Rule
    public final RunningBackend running = new RunningBackend();

    @Test
    public void detailsFormRefusesABadEmailOrPhone() throws Exception {
        RegisterProfileEnterDetailsActivity details = DetailsForm.openForUnitedStates("alice7");
        View next = details.findViewById(R.id.next_button);

        DetailsForm.fill(details, R.id.register_profile_first_name, "Alice");
        DetailsForm.fill(details, R.id.register_profile_last_name, "Smith");
        DetailsForm.fill(details, R.id.register_profile_email, "alice@example");
        DetailsForm.fill(details, R.id.phone_number_edit, "6502530000");
        assertFalse("bad email", next.isEnabled());

        DetailsForm.fill(details, R.id.register_profile_email, "alice@example.com");
        assertTrue("good email and phone", next.isEnabled());

        DetailsForm.fill(details, R.id.phone_number_edit, "650253");
        assertFalse("bad phone", next.isEnabled());

        DetailsForm.fill(details, R.id.phone_number_edit, "6502530000");
        assertTrue(next.isEnabled());
        Screens.tap(next);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Screens.settle(5);
        String screen = Screens.describe(details);
        assertTrue(screen, screen.contains("== dialog\nHow should we send your code?\n"
                + "We will send a verification code to +1 650-253-0000.\n[Text message]\n[Phone call]\n"));
    }
}
