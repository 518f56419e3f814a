package com.lannono.android.callsign.settings;

import android.app.Activity;
import android.widget.CompoundButton;

import com.lannono.android.callsign.RunningBackend;
import com.lannono.android.callsign.Screens;
import com.lannono.android.callsign.ui.activity.MainActivity;
import com.lannono.android.callsign.ui.activity.registration.DetailsForm;
import com.lannono.android.callsign.ui.activity.settings.FreezeSwitchActivity;
import com.lannono.app.R;
import com.lannono.sdk.internal.BlockedServicesActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Freeze switch: turning it on asks for the PIN; a wrong PIN is refused, the right one has the backend disable
 * every service; the switch shows on when the screen is opened again.
 */
@RunWith(RobolectricTestRunner.class)
public class FreezeSwitchTest {

    @Rule
    public final RunningBackend running = new RunningBackend();

    @Before
    public void setUp() {
        Screens.signApp();
    }

    @Test
    public void freezeNeedsTheRightPinAndStaysOn() throws Exception {
        MainActivity main = Settings.open(running.backend(), "alice7");
        FreezeSwitchActivity freeze = Settings.tap(main, R.id.settings_freeze_transactions, FreezeSwitchActivity.class);
        CompoundButton freezeSwitch = freeze.findViewById(R.id.freeze_switch);
        assertFalse(freezeSwitch.isChecked());

        Screens.tap(freezeSwitch);
        Screens.settle(2);
        Activity wrong = Settings.confirmWith(freeze, Settings.start(freeze, BlockedServicesActivity.class), "9999");
        assertFalse(wrong.isFinishing());
        assertNull(running.backend().getDisabledServices("alice7"));
        wrong.finish();
        shadowOf(freeze).receiveResult(shadowOf(freeze).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        Screens.settle(2);
        assertFalse(freezeSwitch.isChecked());

        Screens.tap(freezeSwitch);
        Screens.settle(2);
        Settings.confirmWith(freeze, Settings.start(freeze, BlockedServicesActivity.class), DetailsForm.PIN);
        assertEquals(Collections.singletonList("*"), running.backend().getDisabledServices("alice7"));
        assertTrue(freezeSwitch.isChecked());

        FreezeSwitchActivity again = Robolectric.buildActivity(FreezeSwitchActivity.class).setup().get();
        Screens.settle(5);
        assertTrue(((CompoundButton) again.findViewById(R.id.freeze_switch)).isChecked());
    }
}
