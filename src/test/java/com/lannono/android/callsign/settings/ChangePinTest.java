package com.lannono.android.callsign.settings;

import android.app.Activity;

import com.lannono.android.callsign.RunningBackend;
import com.lannono.android.callsign.Screens;
import com.lannono.android.callsign.ui.activity.MainActivity;
import com.lannono.android.callsign.ui.activity.registration.DetailsForm;
import com.lannono.app.R;
import com.lannono.sdk.internal.ChangePinActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Change PIN: the current PIN, then the new one twice; the backend takes the change only with the current PIN's
 * proof. After a change the old PIN is refused and the new one works.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePinTest {

    @Rule
    public final RunningBackend running = new RunningBackend();

    @Before
    public void setUp() {
        Screens.signApp();
    }

    @Test
    public void newPinWorksAndOldOneIsRefused() throws Exception {
        MainActivity main = Settings.open(running.backend(), "alice7");

        Activity changed = changePin(main, DetailsForm.PIN, "2468");
        assertTrue(changed.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(changed).getResultCode());

        Activity refused = changePin(main, DetailsForm.PIN, "8642");
        assertFalse(refused.isFinishing());
        String screen = Screens.describe(refused);
        assertTrue(screen, screen.contains("== dialog\nEnter your PIN\nEnter your PIN to continue.\n"));

        assertTrue(changePin(main, "2468", "8642").isFinishing());
        assertEquals(3, running.backend().getRequestLog().stream().filter(r -> r.startsWith("POST /api/settings/changePin")).count());
        assertTrue(running.backend().getRequestLog().contains("POST /api/settings/changePin 401"));
    }

    static Activity changePin(MainActivity main, String current, String next) throws InterruptedException {
        ChangePinActivity pad = Settings.tap(main, R.id.settings_change_pin, ChangePinActivity.class);
        String[] prompts = {"Enter your PIN to confirm.", "Choose a new PIN.", "Choose a new PIN."};
        String[] pins = {current, next, next};
        for (int i = 0; i < pins.length; i++) {
            assertEquals(prompts[i], Screens.padPrompt(pad));
            Screens.typePin(pad, pins[i]);
            Screens.settle(5);
        }
        return pad;
    }
}
