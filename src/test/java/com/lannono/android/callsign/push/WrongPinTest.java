package com.lannono.android.callsign.push;

import android.view.WindowManager;

import com.lannono.android.callsign.RunningBackend;
import com.lannono.android.callsign.Screens;
import com.lannono.android.callsign.ui.activity.registration.DetailsForm;
import com.lannono.sdk.internal.TransactionActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A wrong PIN on a pushed transaction: the backend refuses it and the transaction stays pending. */
@RunWith(RobolectricTestRunner.class)
public class WrongPinTest {

    @Rule
    public final RunningBackend running = new RunningBackend();

    @Test
    public void wrongPinIsRefused() throws Exception {
        Screens.signApp();
        DetailsForm.registerAndOpenMain(running.backend(), "alice7");
        Screens.settle(5);

        String txId = running.backend().sendTransaction("alice7", "Acme Books", "Order 1234", "", true, false);
        ActivityController<TransactionActivity> opened = ApproveTransactionTest.openCard();
        TransactionActivity card = opened.get();
        ApproveTransactionTest.swipe(card);
        // A system dialog over the PIN pad for a moment: back from it, the pad is closed to screenshots again.
        opened.pause().resume();
        assertTrue((card.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        Screens.typePin(card, "2468");
        Screens.settle(10);
        assertEquals("PENDING", running.backend().getTransactionStatus(txId));
        assertEquals(51795, shadowOf(card).getResultCode());
        assertEquals("Wrong PIN", shadowOf(card).getResultIntent().getStringExtra("RRP_MESSAGE"));
    }
}
