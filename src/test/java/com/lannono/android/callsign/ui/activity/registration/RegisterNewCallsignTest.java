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
import com.lannono.sdk.internal.PhoneVerificationActivity3;
import com.lannono.sdk.model.CountryCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registering a new callsign, as far as it runs today: from the details form's "Text message", the app init opens
 * the device's session, the new profile is created (the backend keeps the code that the SMS carries) and the
 * create-profile phone verification screen connects. To be carried on to the PIN and the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterNewCallsignTest {

    private CallsignBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = CallsignBackend.start(0);
        System.setProperty("callsign.base_url", backend.getBaseUrl());
        Screens.lockScreenWithPin();
        Screens.signApp();
    }

    @After
    public void tearDown() {
        backend.stop();
        System.clearProperty("callsign.base_url");
    }

    @Test
    public void textMessageCreatesTheProfileAndOpensThePhoneVerification() throws Exception {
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
        fill(details, R.id.register_profile_email, "alice@example.com");
        fill(details, R.id.phone_number_edit, "6502530000");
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
        assertTrue(backend.getRequestLog().toString(), backend.getRequestLog().containsAll(
                java.util.Arrays.asList("POST /api/init 200", "POST /api/profile 201")));
        assertEquals(6, backend.getSmsCode("alice7").length());
        Intent verification = shadowOf(details).getNextStartedActivity();
        assertEquals(PhoneVerificationActivity3.class.getName(), verification.getComponent().getClassName());
        Robolectric.buildActivity(PhoneVerificationActivity3.class, verification).setup();
        Screens.settle(10);
        assertTrue(backend.getRequestLog().toString(), backend.getRequestLog().contains("GET /api/app/init 204"));
    }

    private static void fill(RegisterProfileEnterDetailsActivity activity, int id, String text)
            throws InterruptedException {
        ((EditText) activity.findViewById(id)).setText(text);
        Screens.settle(2);
    }
}
