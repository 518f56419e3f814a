package com.lannono.android.callsign.ui.activity.registration;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.lannono.android.callsign.Screens;
import com.lannono.app.R;
import com.lannono.backend.CallsignBackend;
import com.lannono.core.util.type.BundleExtras;
import com.lannono.sdk.model.CountryCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The registration's details form: Next stays off while the email or the phone number is not valid; with both
 * valid it asks how the code should be sent (the sheet opens after the layout that hiding the keyboard causes).
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterProfileFormTest {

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
    public void detailsFormRefusesABadEmailOrPhone() throws Exception {
        Robolectric.buildActivity(InitialActivity.class).setup();
        Screens.settle(10);
        Intent intent = new Intent().putExtra(BundleExtras.EXTRA_MESSAGE, "alice7");
        RegisterProfileEnterDetailsActivity details =
                Robolectric.buildActivity(RegisterProfileEnterDetailsActivity.class, intent).setup().get();
        Screens.settle(5);
        Spinner countries = details.findViewById(R.id.phone_number_country_spinner);
        countries.setSelection(2);
        Screens.settle(2);
        assertEquals("US", ((CountryCode) countries.getSelectedItem()).getIso());
        View next = details.findViewById(R.id.next_button);

        fill(details, R.id.register_profile_first_name, "Alice");
        fill(details, R.id.register_profile_last_name, "Smith");
        fill(details, R.id.register_profile_email, "alice@example");
        fill(details, R.id.phone_number_edit, "6502530000");
        assertFalse("bad email", next.isEnabled());

        fill(details, R.id.register_profile_email, "alice@example.com");
        assertTrue("good email and phone", next.isEnabled());

        fill(details, R.id.phone_number_edit, "650253");
        assertFalse("bad phone", next.isEnabled());

        fill(details, R.id.phone_number_edit, "6502530000");
        assertTrue(next.isEnabled());
        next.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Screens.settle(5);
        String screen = Screens.describe(details);
        assertTrue(screen, screen.contains("== dialog\nHow should we send your code?\n"
                + "We will send a verification code to +1 650-253-0000.\n[Text message]\n[Phone call]\n"));
    }

    private static void fill(RegisterProfileEnterDetailsActivity activity, int id, String text)
            throws InterruptedException {
        ((EditText) activity.findViewById(id)).setText(text);
        Screens.settle(2);
    }
}
