package com.lannono.android.callsign.ui.activity.reactivation;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.lannono.android.callsign.RunningBackend;
import com.lannono.android.callsign.Screens;
import com.lannono.android.callsign.ui.activity.registration.DetailsForm;
import com.lannono.android.callsign.ui.activity.registration.InitialActivity;
import com.lannono.android.callsign.ui.activity.MainActivity;
import com.lannono.app.R;
import com.lannono.sdk.internal.ReactivationSecurityCodeActivity;
import com.lannono.sdk.internal.VerificationActivity;
import com.lannono.sdk.internal.VerificationCodeActivity;

import app.ids.AppController;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Logging in again: a callsign registered on the backend, on a device whose registration was cleared as on a fresh
 * install. The login screen checks the callsign and asks to confirm; the reactivation screen opens a session for
 * it and asks for the phone number's last three digits and how to send the security code, which the backend sends.
 * The user types the security code and a new PIN, and the login screen opens the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ReactivateCallsignTest {

    @Rule
    public final RunningBackend running = new RunningBackend();

    @Before
    public void setUp() {
        Screens.signApp();
    }

    @Test
    public void registeredCallsignLogsInWithItsSecurityCodeAndANewPinOnAFreshInstall() throws Exception {
        DetailsForm.registerAndOpenMain(running.backend(), "alice7");
        AppController.clearSession(() -> { });
        Screens.settle(10);

        InitialActivity initial = Robolectric.buildActivity(InitialActivity.class).setup().get();
        Screens.settle(10);
        Screens.tap(initial.findViewById(R.id.login_button));
        ReactivationAvailableActivity login = Robolectric.buildActivity(ReactivationAvailableActivity.class,
                shadowOf(initial).getNextStartedActivity()).setup().get();
        Screens.type(login.findViewById(R.id.callsign_edit), "alice7");
        Screens.tap(login.findViewById(R.id.next_button));
        Screens.settle(10);
        String screen = Screens.describe(login);
        assertTrue(screen, screen.contains("== dialog\nLog in as alice7 on this device?"));
        Screens.clickDialogButton("CONFIRM");
        Screens.settle(5);

        Intent reactivation = shadowOf(login).getNextStartedActivity();
        assertEquals(VerificationActivity.class.getName(), reactivation.getComponent().getClassName());
        VerificationActivity verification = Robolectric.buildActivity(VerificationActivity.class, reactivation).setup().get();
        Screens.settle(10);
        Intent digitsScreen = shadowOf(verification).getNextStartedActivity();
        VerificationCodeActivity digits = Robolectric.buildActivity(VerificationCodeActivity.class, digitsScreen).setup().get();
        Screens.settle(5);
        sendPhoneDigits(digits, "000");

        assertTrue(running.backend().getRequestLog().toString(),
                running.backend().getRequestLog().contains("POST /api/app/reactivation/YWxpY2U3 200"));
        String securityCode = running.backend().getSecurityCode("alice7");
        assertEquals(6, securityCode.length());

        // The code is out: the digits screen ends, and the session's app init asks for the security code.
        assertEquals(Activity.RESULT_OK, shadowOf(digits).getResultCode());
        shadowOf(verification).receiveResult(digitsScreen, Activity.RESULT_OK, null);
        Screens.settle(10);
        Intent codeScreen = shadowOf(verification).getNextStartedActivity();
        assertEquals(ReactivationSecurityCodeActivity.class.getName(), codeScreen.getComponent().getClassName());
        ReactivationSecurityCodeActivity pinPad = Robolectric.buildActivity(ReactivationSecurityCodeActivity.class, codeScreen).setup().get();
        Screens.settle(5);
        Screens.typePin(pinPad, securityCode);
        Screens.settle(10);
        Screens.typePin(pinPad, "2468");
        Screens.settle(10);
        assertEquals(Activity.RESULT_OK, shadowOf(pinPad).getResultCode());

        shadowOf(verification).receiveResult(codeScreen, Activity.RESULT_OK, null);
        Screens.settle(10);
        assertEquals(Activity.RESULT_OK, shadowOf(verification).getResultCode());
        shadowOf(login).receiveResult(reactivation, Activity.RESULT_OK, shadowOf(verification).getResultIntent());
        Screens.settle(5);
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, main).setup();
        Screens.settle(5);
        String log = running.backend().getRequestLog().toString();
        assertTrue(log, log.contains("POST /api/init 403, POST /api/app/init 201, POST /api/app/pin/verify 210, GET /api/profile 200"));
    }

    /** Types the phone number's last digits on the digits screen and has the security code sent by text message. */
    static void sendPhoneDigits(VerificationCodeActivity digits, String lastDigits) throws InterruptedException {
        EditText field = digits.findViewById(R.id.digits);
        for (char digit : lastDigits.toCharArray()) {
            Screens.assertUncovered(field);
            field.append(String.valueOf(digit));
        }
        // The soft keyboard closes: the screen's root view is laid out anew, in another height.
        View root = digits.findViewById(R.id.cs_root_view);
        root.layout(0, 0, root.getWidth(), root.getHeight() - 100);
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Screens.settle(5);
        Screens.clickDialogButton("Text message");
        Screens.settle(10);
    }
}
