package com.lannono.android.callsign.ui.activity.reactivation;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.lannono.android.callsign.RunningBackend;
import com.lannono.android.callsign.Screens;
import com.lannono.android.callsign.ui.activity.registration.DetailsForm;
import com.lannono.android.callsign.ui.activity.registration.InitialActivity;
import com.lannono.app.R;
import com.lannono.sdk.internal.VerificationActivity;
import com.lannono.sdk.internal.VerificationCodeActivity;

import app.ids.AppController;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A reactivation that the backend refuses (401, after the third wrong phone digits) blocks reactivation on this
 * device: the login screen opens the blocked screen, and so does the next start of the app.
 */
@RunWith(RobolectricTestRunner.class)
public class ReactivationBlockedTest {

    @Rule
    public final RunningBackend running = new RunningBackend();

    @Test
    public void refusedReactivationShowsTheBlockedScreenFromThenOn() throws Exception {
        Screens.signApp();
        DetailsForm.registerAndOpenMain(running.backend(), "bob99");
        AppController.clearSession(() -> { });
        Screens.settle(10);
        InitialActivity initial = Robolectric.buildActivity(InitialActivity.class).setup().get();
        Screens.settle(10);
        Screens.tap(initial.findViewById(R.id.login_button));
        ReactivationAvailableActivity login = Robolectric.buildActivity(ReactivationAvailableActivity.class,
                shadowOf(initial).getNextStartedActivity()).setup().get();
        Screens.type(login.findViewById(R.id.callsign_edit), "bob99");
        Screens.tap(login.findViewById(R.id.next_button));
        Screens.settle(10);
        Screens.clickDialogButton("CONFIRM");
        Screens.settle(5);
        Intent reactivation = shadowOf(login).getNextStartedActivity();
        VerificationActivity verification = Robolectric.buildActivity(VerificationActivity.class, reactivation).setup().get();
        Screens.settle(10);
        Intent digitsScreen = shadowOf(verification).getNextStartedActivity();
        VerificationCodeActivity digits = Robolectric.buildActivity(VerificationCodeActivity.class, digitsScreen).setup().get();
        Screens.settle(5);

        for (int attempt = 0; attempt < 3; attempt++) {
            ReactivateCallsignTest.sendPhoneDigits(digits, "123");
            if (attempt < 2) {
                Screens.clickDialogButton("OK");
                Screens.settle(5);
            }
        }
        String log = running.backend().getRequestLog().toString();
        assertTrue(log, log.contains("POST /api/app/reactivation/Ym9iOTk 400, POST /api/app/reactivation/Ym9iOTk 401"));

        assertEquals(51797, shadowOf(digits).getResultCode());
        shadowOf(verification).receiveResult(digitsScreen, 51797, shadowOf(digits).getResultIntent());
        Screens.settle(5);
        assertEquals(51797, shadowOf(verification).getResultCode());
        shadowOf(login).receiveResult(reactivation, 51797, shadowOf(verification).getResultIntent());
        Screens.settle(5);
        assertEquals(ReactivateBlockActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        Activity next = Robolectric.buildActivity(InitialActivity.class).setup().get();
        Screens.settle(10);
        assertEquals(ReactivateBlockActivity.class.getName(),
                shadowOf(next).getNextStartedActivity().getComponent().getClassName());
    }
}
