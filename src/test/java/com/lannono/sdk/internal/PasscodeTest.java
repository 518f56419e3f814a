package com.lannono.sdk.internal;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lannono.android.callsign.RunningBackend;
import com.lannono.android.callsign.Screens;
import com.lannono.android.callsign.ui.activity.registration.DetailsForm;
import com.lannono.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The one-time passcode screen that the SDK offers its host app: after the PIN, it shows a passcode that the
 * backend accepts for the user; a wrong PIN makes one that the backend refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class PasscodeTest {

    @Rule
    public final RunningBackend running = new RunningBackend();

    @Test
    public void passcodeAfterThePinIsAcceptedByTheBackend() throws Exception {
        Screens.signApp();
        DetailsForm.registerAndOpenMain(running.backend(), "alice7");

        assertTrue(running.backend().acceptsPasscode("alice7", passcodeFor(DetailsForm.PIN)));
        assertFalse(running.backend().acceptsPasscode("alice7", passcodeFor("2468")));
    }

    private static int passcodeFor(String pin) throws InterruptedException {
        OtpActivity otp = Robolectric.buildActivity(OtpActivity.class, OtpActivity.createIntent(
                org.robolectric.RuntimeEnvironment.getApplication())).setup().get();
        Screens.settle(2);
        Screens.tap(otp.findViewById(R.id.recovery_code_action_button));
        Intent pinIntent = shadowOf(otp).getNextStartedActivityForResult().intent;
        PasscodePinActivity pinPad = Robolectric.buildActivity(PasscodePinActivity.class, pinIntent).setup().get();
        Screens.settle(2);
        Screens.typePin(pinPad, pin);
        Screens.settle(2);
        assertEquals(Activity.RESULT_OK, shadowOf(pinPad).getResultCode());
        shadowOf(otp).receiveResult(pinIntent, Activity.RESULT_OK, shadowOf(pinPad).getResultIntent());
        Screens.settle(2);
        String shown = ((TextView) otp.findViewById(R.id.recovery_code_value)).getText().toString();
        assertTrue(shown, shown.matches("\\d{3} \\d{3}"));
        return Integer.parseInt(shown.replace(" ", ""));
    }
}
