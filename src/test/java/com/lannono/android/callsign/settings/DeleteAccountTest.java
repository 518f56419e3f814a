package com.lannono.android.callsign.settings;

import com.lannono.android.callsign.RunningBackend;
import com.lannono.android.callsign.Screens;
import com.lannono.android.callsign.ui.activity.MainActivity;
import com.lannono.android.callsign.ui.activity.registration.DetailsForm;
import com.lannono.android.callsign.ui.activity.registration.InitialActivity;
import com.lannono.app.R;
import com.lannono.sdk.internal.PinActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Delete account: its dialog, then the PIN; the backend forgets the user and the app returns to the welcome screen. */
@RunWith(RobolectricTestRunner.class)
public class DeleteAccountTest {

    @Rule
    public final RunningBackend running = new RunningBackend();

    @Before
    public void setUp() {
        Screens.signApp();
    }

    @Test
    public void deletedUserIsGoneAndWelcomeScreenShows() throws Exception {
        MainActivity main = Settings.open(running.backend(), "alice7");
        Screens.tap(main.findViewById(R.id.settings_delete));
        Screens.settle(2);
        String screen = Screens.describe(main);
        assertTrue(screen, screen.contains("Delete your account?\nYour Callsign and all details linked to alice@example.com"));
        Screens.clickDialogButton("CONFIRM");
        Screens.settle(2);

        Settings.confirmWith(main, Settings.start(main, PinActivity.class), DetailsForm.PIN);
        assertFalse(running.backend().isRegistered("alice7"));
        assertTrue(running.backend().getRequestLog().contains("DELETE /api/profile 204"));
        assertEquals(InitialActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
