package com.lannono.android.callsign.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.lannono.android.callsign.RunningBackend;
import com.lannono.android.callsign.Screens;
import com.lannono.android.callsign.ui.activity.MainActivity;
import com.lannono.android.callsign.ui.activity.registration.DetailsForm;
import com.lannono.app.R;
import com.lannono.sdk.internal.NewPinFragment;
import com.lannono.sdk.internal.RegistrationActivity;
import com.lannono.sdk.internal.ResetPinActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Forgotten PIN: once confirmed, the backend sends a security code; the reset screen takes the code (the backend
 * answers its reset token) and asks for the new PIN twice, which the backend then keeps; the flow ends on the
 * settings: the old PIN is refused and the new one works.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgottenPinTest {

    @Rule
    public final RunningBackend running = new RunningBackend();

    @Before
    public void setUp() {
        Screens.signApp();
    }

    @Test
    public void securityCodeSetsANewPinThatWorks() throws Exception {
        MainActivity main = Settings.open(running.backend(), "alice7");
        Screens.tap(main.findViewById(R.id.settings_forgotten_pin));
        Screens.settle(2);
        Screens.clickDialogButton("CONFIRM");
        Screens.settle(2);
        RegistrationActivity forgot = Settings.start(main, RegistrationActivity.class);
        Screens.settle(5);
        assertEquals(6, running.backend().getSmsCode("alice7").length());

        AlertDialog sent = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog instanceof AlertDialog) {
                sent = (AlertDialog) dialog;
            }
        }
        Screens.tap(sent.getButton(DialogInterface.BUTTON_POSITIVE));
        Screens.settle(2);
        ResetPinActivity reset = Settings.start(forgot, ResetPinActivity.class);
        assertEquals("Enter the security code we sent you.", Screens.padPrompt(reset));
        Screens.typePin(reset, running.backend().getSmsCode("alice7"));
        Screens.settle(5);
        assertTrue(running.backend().getRequestLog().containsAll(
                java.util.Arrays.asList("GET /api/settings/reset 204", "POST /api/settings/reset 200")));
        assertTrue(reset.getCurrentFragment() instanceof NewPinFragment);
        for (int i = 0; i < 2; i++) {
            assertEquals("Choose a new PIN.", Screens.padPrompt(reset));
            Screens.typePin(reset, "2468");
            Screens.settle(5);
        }
        assertTrue(running.backend().getRequestLog().contains("POST /api/settings/reset/confirm 200"));
        assertEquals(Activity.RESULT_OK, shadowOf(reset).getResultCode());
        shadowOf(forgot).receiveResult(shadowOf(forgot).getNextStartedActivity(), shadowOf(reset).getResultCode(), null);
        assertTrue(forgot.isFinishing());

        assertFalse(ChangePinTest.changePin(main, DetailsForm.PIN, "8642").isFinishing());
        assertTrue(running.backend().getRequestLog().contains("POST /api/settings/changePin 401"));
        assertTrue(ChangePinTest.changePin(main, "2468", "8642").isFinishing());
    }
}
