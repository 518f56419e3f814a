package com.lannono.android.callsign.ui.activity.registration;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.lannono.android.callsign.Screens;
import com.lannono.android.callsign.ui.activity.MainActivity;
import com.lannono.backend.CallsignBackend;
import com.lannono.app.R;
import com.lannono.core.util.type.BundleExtras;
import com.lannono.sdk.internal.PhoneVerificationActivity3;
import com.lannono.sdk.model.CountryCode;

import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The registration's details form, as the registration tests reach it. */
public final class DetailsForm {

    /** The PIN that a registered test user has. */
    public static final String PIN = "1357";

    private DetailsForm() {
    }

    /** Starts the app (which prepares the SDK), opens the form for the callsign and picks the United States. */
    static RegisterProfileEnterDetailsActivity openForUnitedStates(String callsign) throws InterruptedException {
        Robolectric.buildActivity(InitialActivity.class).setup();
        Screens.settle(10);
        Intent intent = new Intent().putExtra(BundleExtras.EXTRA_MESSAGE, callsign);
        RegisterProfileEnterDetailsActivity details =
                Robolectric.buildActivity(RegisterProfileEnterDetailsActivity.class, intent).setup().get();
        Screens.settle(5);
        Spinner countries = details.findViewById(R.id.phone_number_country_spinner);
        Screens.assertUncovered(countries);
        countries.setSelection(2);
        Screens.settle(2);
        assertEquals("US", ((CountryCode) countries.getSelectedItem()).getIso());
        return details;
    }

    /**
     * Registers a new callsign as its user does (details form, text message, the new PIN twice, the SMS code) and
     * opens the main screen that the registration starts.
     */
    public static MainActivity registerAndOpenMain(CallsignBackend backend, String callsign) throws InterruptedException {
        return registerAndOpenMain(backend, callsign, "Text message", PIN, PIN);
    }

    /**
     * Registers a new callsign with the code sent as the dialog's button says, typing the PINs in turn on the pads
     * that ask for a new PIN, then the code that the backend sent, and opens the main screen.
     */
    static MainActivity registerAndOpenMain(CallsignBackend backend, String callsign, String sendBy, String... pins)
            throws InterruptedException {
        RegisterProfileEnterDetailsActivity details = openForUnitedStates(callsign);
        View next = details.findViewById(R.id.next_button);

        fill(details, R.id.register_profile_first_name, "Alice");
        fill(details, R.id.register_profile_last_name, "Smith");
        fill(details, R.id.register_profile_email, "alice@example.com");
        fill(details, R.id.phone_number_edit, "6502530000");
        assertTrue(next.isEnabled());
        Screens.tap(next);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Screens.settle(5);
        String screen = Screens.describe(details);
        assertTrue(screen, screen.contains("== dialog\nHow should we send your code?\n"
                + "We will send a verification code to +1 650-253-0000.\n[Text message]\n[Phone call]\n"));
        Screens.clickDialogButton(sendBy);
        Screens.settle(10);
        String code = sendBy.equals("Phone call") ? backend.getPhoneCall(callsign).replaceAll("\\D", "")
                : backend.getSmsCode(callsign);
        assertEquals(5, code.length());
        Intent verification = shadowOf(details).getNextStartedActivity();
        assertEquals(PhoneVerificationActivity3.class.getName(), verification.getComponent().getClassName());
        PhoneVerificationActivity3 pinPad = Robolectric.buildActivity(PhoneVerificationActivity3.class, verification).setup().get();
        Screens.settle(5);
        for (String pin : pins) {
            assertEquals("Choose a new PIN.", Screens.padPrompt(pinPad));
            Screens.typePin(pinPad, pin);
            Screens.settle(10);
            if (Screens.describe(pinPad).contains("== dialog\nPINs do not match\n")) {
                Screens.clickDialogButton("OK");
                Screens.settle(2);
            }
        }
        assertEquals("Enter the code we sent to 6502530000.", Screens.padPrompt(pinPad));
        Screens.typePin(pinPad, code);
        Screens.settle(10);
        assertEquals(Activity.RESULT_OK, shadowOf(pinPad).getResultCode());

        shadowOf(details).receiveResult(verification, shadowOf(pinPad).getResultCode(), shadowOf(pinPad).getResultIntent());
        Screens.settle(10);
        Intent main = shadowOf(details).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        Screens.settle(5);
        return mainActivity;
    }

    static void fill(RegisterProfileEnterDetailsActivity activity, int id, String text) throws InterruptedException {
        Screens.type(activity.findViewById(id), text);
        Screens.settle(2);
    }
}
