package com.lannono.sdk.internal;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.lannono.android.callsign.RunningBackend;
import com.lannono.android.callsign.Screens;
import com.lannono.android.callsign.ui.activity.MainActivity;
import com.lannono.android.callsign.ui.activity.registration.DetailsForm;
import com.lannono.android.callsign.ui.activity.registration.InitialActivity;
import com.lannono.app.R;
import com.lannono.core.util.CreatorUtil;
import com.lannono.cryptolib.CryptoLibrary;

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
 * The kill switch: the backend refuses the key refresh (424) and so demands a forced reactivation; the PIN pad opens
 * the kill switch screen, whose app init for the callsign gets the security code sent to the phone and opens the
 * security-code screen. A user who closed it sends a new code from the kill switch screen (its other button mails
 * support); the code and a new PIN end the reactivation, the app starts again on the main screen, and the backend
 * then takes the new PIN.
 */
@RunWith(RobolectricTestRunner.class)
public class KillSwitchTest {

    @Rule
    public final RunningBackend running = new RunningBackend();

    @Test
    public void refusedKeyRefreshRunsTheForcedReactivationToTheEnd() throws Exception {
        Screens.signApp();
        DetailsForm.registerAndOpenMain(running.backend(), "alice7");
        running.backend().requireReactivation("alice7");
        KeyRefreshActivity refresh = KeyRefreshTest.openRefreshScreen(running.backend(), "alice7");
        KeyRefreshPinActivity pinPad = KeyRefreshTest.typePin(refresh, DetailsForm.PIN);
        assertTrue(pinPad.isFinishing());

        Intent next = shadowOf(pinPad).getNextStartedActivity();
        assertEquals(KillSwitchActivity.class.getName(), next.getComponent().getClassName());
        KillSwitchActivity killSwitch = Robolectric.buildActivity(KillSwitchActivity.class, next).setup().get();
        Screens.settle(10);
        Intent codeScreen = shadowOf(killSwitch).getNextStartedActivity();
        assertEquals(ReactivationSecurityCodeActivity.class.getName(), codeScreen.getComponent().getClassName());
        ReactivationSecurityCodeActivity codePad = Robolectric.buildActivity(ReactivationSecurityCodeActivity.class, codeScreen).setup().get();
        Screens.settle(5);
        codePad.onBackPressed();
        shadowOf(killSwitch).receiveResult(codeScreen, shadowOf(codePad).getResultCode(), null);
        Screens.settle(2);
        String screen = Screens.describe(killSwitch);
        assertTrue(screen, screen.contains("Confirm it is you\n[Send a new code]\n[Contact support]\n"));

        View root = killSwitch.getWindow().getDecorView();
        Screens.tap(Screens.findText(root, "Contact support", Button.class));
        Intent mail = shadowOf(killSwitch).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(killSwitch.getString(R.string.contact_support_message), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        Screens.tap(Screens.findText(root, "Send a new code", Button.class));
        Screens.settle(10);
        codeScreen = shadowOf(killSwitch).getNextStartedActivity();
        assertEquals(ReactivationSecurityCodeActivity.class.getName(), codeScreen.getComponent().getClassName());
        codePad = Robolectric.buildActivity(ReactivationSecurityCodeActivity.class, codeScreen).setup().get();
        Screens.settle(5);
        Screens.typePin(codePad, running.backend().getSecurityCode("alice7"));
        Screens.settle(10);
        Screens.typePin(codePad, "2468");
        Screens.settle(10);

        assertEquals(Activity.RESULT_OK, shadowOf(codePad).getResultCode());
        assertFalse(CreatorUtil.getRegistrationStateUtil().isReactivateInProgress());
        String log = running.backend().getRequestLog().toString();
        assertTrue(log, log.contains("POST /api/app/refresh/init 424, POST /api/init 403, POST /api/init 403, "
                + "POST /api/app/init 201, POST /api/app/pin/verify 210"));
        shadowOf(killSwitch).receiveResult(codeScreen, Activity.RESULT_OK, null);
        assertTrue(killSwitch.isFinishing());
        Intent restart = shadowOf(killSwitch).getNextStartedActivity();
        assertEquals(InitialActivity.class.getName(), restart.getComponent().getClassName());
        InitialActivity start = Robolectric.buildActivity(InitialActivity.class, restart).setup().get();
        Screens.settle(10);
        assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertTrue(running.backend().acceptsPasscode("alice7",
                CryptoLibrary.getInstance().getCryptoProvider().passcode("2468".toCharArray())));
    }
}
