package com.lannono.android.callsign.ui.activity.reactivation;

import android.content.Intent;
import android.widget.EditText;

import com.lannono.android.callsign.RunningBackend;
import com.lannono.android.callsign.Screens;
import com.lannono.android.callsign.ui.activity.auth.ForgottenCallsignActivity;
import com.lannono.android.callsign.ui.activity.registration.InitialActivity;
import com.lannono.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The login screen: a callsign that nobody registered is not offered for login; the forgotten-callsign screen
 * sends its request for an email address and says so.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    @Rule
    public final RunningBackend running = new RunningBackend();

    @Test
    public void unknownCallsignIsNotFoundAndAForgottenOneIsMailed() throws Exception {
        InitialActivity initial = Robolectric.buildActivity(InitialActivity.class).setup().get();
        Screens.settle(10);
        Screens.tap(initial.findViewById(R.id.login_button));
        ReactivationAvailableActivity login = Robolectric.buildActivity(ReactivationAvailableActivity.class,
                shadowOf(initial).getNextStartedActivity()).setup().get();
        Screens.type(login.findViewById(R.id.callsign_edit), "nobody42");
        Screens.tap(login.findViewById(R.id.next_button));
        Screens.settle(10);
        String screen = Screens.describe(login);
        assertTrue(screen, screen.contains("nobody42\n" + login.getString(R.string.callsign_not_found) + "\n"));

        Screens.tap(login.findViewById(R.id.login_forgot_callsign));
        Intent forgot = shadowOf(login).getNextStartedActivity();
        ForgottenCallsignActivity activity = Robolectric.buildActivity(ForgottenCallsignActivity.class, forgot).setup().get();
        Screens.type(activity.findViewById(R.id.fd_forgot_callsign_edittext), "alice@example.com");
        Screens.settle(2);
        Screens.tap(activity.findViewById(R.id.fd_forgot_callsign_button));
        Screens.settle(10);
        assertEquals(java.util.Collections.emptyList(), running.backend().getForgottenCallsignMail("alice@example.com"));
        assertEquals(activity.getString(R.string.app_forgot_callsign_sent), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
