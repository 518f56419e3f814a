package com.lannono.android.callsign.ui.activity.reactivation;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.lannono.android.callsign.RunningBackend;
import com.lannono.android.callsign.Screens;
import com.lannono.android.callsign.ui.activity.registration.InitialActivity;
import com.lannono.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A reactivation that the backend refuses for the user's details blocks reactivation on this device: the login
 * screen opens the blocked screen, and so does the next start of the app.
 */
@RunWith(RobolectricTestRunner.class)
public class ReactivationBlockedTest {

    @Rule
    public final RunningBackend running = new RunningBackend();

    @Test
    public void refusedReactivationShowsTheBlockedScreenFromThenOn() throws Exception {
        running.backend().registerCallsign("bob99");
        InitialActivity initial = Robolectric.buildActivity(InitialActivity.class).setup().get();
        Screens.settle(10);
        initial.findViewById(R.id.login_button).performClick();
        ReactivationAvailableActivity login = Robolectric.buildActivity(ReactivationAvailableActivity.class,
                shadowOf(initial).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.callsign_edit)).setText("bob99");
        login.findViewById(R.id.next_button).performClick();
        Screens.settle(10);
        Screens.clickDialogButton("CONFIRM");
        Screens.settle(5);
        Intent reactivation = shadowOf(login).getNextStartedActivity();

        // The reactivation screens end with the result that the phone check gives when the backend refuses the keys.
        shadowOf(login).receiveResult(reactivation, 51797, new Intent());
        Screens.settle(5);
        assertEquals(ReactivateBlockActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        Activity next = Robolectric.buildActivity(InitialActivity.class).setup().get();
        Screens.settle(10);
        assertEquals(ReactivateBlockActivity.class.getName(),
                shadowOf(next).getNextStartedActivity().getComponent().getClassName());
    }
}
