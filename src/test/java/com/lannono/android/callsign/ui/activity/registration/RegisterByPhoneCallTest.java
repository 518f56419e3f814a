package com.lannono.android.callsign.ui.activity.registration;

import com.lannono.android.callsign.RunningBackend;
import com.lannono.android.callsign.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNull;

/**
 * Registering with the details form's "Phone call": the backend calls the phone with the code instead of sending
 * an SMS, and the code that the call says completes the registration.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterByPhoneCallTest {

    @Rule
    public final RunningBackend running = new RunningBackend();

    @Test
    public void codeByPhoneCallRegistersTheCallsign() throws Exception {
        Screens.signApp();
        DetailsForm.registerAndOpenMain(running.backend(), "alice7", "Phone call", DetailsForm.PIN, DetailsForm.PIN);
        assertNull(running.backend().getSmsCode("alice7"));
    }
}
