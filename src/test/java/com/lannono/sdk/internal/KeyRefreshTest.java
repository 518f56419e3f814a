package com.lannono.sdk.internal;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.lannono.android.callsign.RunningBackend;
import com.lannono.android.callsign.Screens;
import com.lannono.android.callsign.push.ApproveTransactionTest;
import com.lannono.android.callsign.ui.activity.registration.DetailsForm;
import com.lannono.backend.CallsignBackend;
import com.lannono.app.R;
import com.lannono.core.util.CreatorUtil;
import com.lannono.cryptolib.CryptoLibrary;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The key refresh that the backend asks for by push: its notification opens the refresh screen; a wrong PIN shows
 * its error, the right one gives the device new keys, under which the backend then accepts its passcode and its
 * transactions are shown and approved.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyRefreshTest {

    @Rule
    public final RunningBackend running = new RunningBackend();

    @Test
    public void keyRefreshPushLeadsThroughThePinToNewKeys() throws Exception {
        Screens.signApp();
        DetailsForm.registerAndOpenMain(running.backend(), "alice7");
        KeyRefreshActivity refresh = openRefreshScreen(running.backend(), "alice7");

        assertEquals(51795, shadowOf(typePin(refresh, "2468")).getResultCode());
        String screen = Screens.describe(refresh);
        assertTrue(screen, screen.contains(refresh.getString(R.string.cs_error_something_went_wrong)));
        assertTrue(running.backend().getRequestLog().contains("POST /api/app/refresh/init 403"));

        assertEquals(Activity.RESULT_OK, shadowOf(typePin(refresh, DetailsForm.PIN)).getResultCode());
        assertTrue(refresh.isFinishing());
        assertTrue(running.backend().getRequestLog().contains("POST /api/app/refresh/confirm 200"));
        int passcode = CryptoLibrary.getInstance().getCryptoProvider().passcode(DetailsForm.PIN.toCharArray());
        assertTrue(running.backend().acceptsPasscode("alice7", passcode));

        // A transaction pushed under the new keys shows its card and is approved with the PIN.
        String txId = running.backend().sendTransaction("alice7", "Acme Books", "Order 1234", "2 books, $42.00", true, false);
        TransactionActivity card = ApproveTransactionTest.open();
        screen = Screens.describe(card);
        assertTrue(screen + running.backend().getRequestLog(), screen.contains("Acme Books\nOrder 1234\n"));
        ApproveTransactionTest.swipe(card);
        Screens.typePin(card, DetailsForm.PIN);
        Screens.settle(10);
        assertEquals("APPROVED", running.backend().getTransactionStatus(txId));
    }

    /** Sends the callsign's device a key refresh push and opens the refresh screen from its notification. */
    static KeyRefreshActivity openRefreshScreen(CallsignBackend backend, String callsign) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushReceiver receiver = new PushReceiver(app, CreatorUtil.getTransactionSitesManager(), RequestTracker.getInstance());
        assertTrue(receiver.onMessageReceived(backend.keyRefreshPush(callsign), false));
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        Intent opened = shadowOf(shown.get(shown.size() - 1).contentIntent).getSavedIntent();
        KeyRefreshActivity refresh = Robolectric.buildActivity(KeyRefreshActivity.class, opened).setup().get();
        Screens.settle(2);
        return refresh;
    }

    /** Starts the refresh from the screen, types the PIN on the PIN pad and hands its result back; the PIN pad. */
    static KeyRefreshPinActivity typePin(KeyRefreshActivity refresh, String pin) throws InterruptedException {
        Screens.tap(refresh.findViewById(R.id.primary_action));
        Intent pinIntent = shadowOf(refresh).getNextStartedActivityForResult().intent;
        KeyRefreshPinActivity pinPad = Robolectric.buildActivity(KeyRefreshPinActivity.class, pinIntent).setup().get();
        Screens.settle(2);
        Screens.typePin(pinPad, pin);
        Screens.settle(5);
        shadowOf(refresh).receiveResult(pinIntent, shadowOf(pinPad).getResultCode(), shadowOf(pinPad).getResultIntent());
        Screens.settle(2);
        return pinPad;
    }
}
