package com.lannono.android.callsign.push;

import com.lannono.android.callsign.RunningBackend;
import com.lannono.android.callsign.Screens;
import com.lannono.android.callsign.ui.activity.registration.DetailsForm;
import com.lannono.core.ui.fragment.dialog.ProgressIndicator;
import com.lannono.sdk.internal.TransactionActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Declining a pushed transaction, and reporting another one as fraud, from the card's decline dialog. */
@RunWith(RobolectricTestRunner.class)
public class DeclineTransactionTest {

    @Rule
    public final RunningBackend running = new RunningBackend();

    @Test
    public void declineAndReportFraud() throws Exception {
        Screens.signApp();
        DetailsForm.registerAndOpenMain(running.backend(), "alice7");
        Screens.settle(5);

        String declined = running.backend().sendTransaction("alice7", "Acme Books", "Order 1234", "", true, false);
        answer(ApproveTransactionTest.open(), "Decline");
        assertEquals("DENIED", running.backend().getTransactionStatus(declined));
        // The answer ended the transaction's progress: none waits for the next card.
        assertFalse(ProgressIndicator.Factory.getInstance().isShowing(ProgressIndicator.FlowTag.TRANSACTION));

        String fraud = running.backend().sendTransaction("alice7", "Shady Shop", "Order 666", "", true, false);
        answer(ApproveTransactionTest.open(), "Report fraud");
        assertEquals("REPORT_FRAUD", running.backend().getTransactionStatus(fraud));
    }

    private static void answer(TransactionActivity card, String button) throws InterruptedException {
        card.onBackPressed();
        Screens.settle(2);
        Screens.clickDialogButton(button);
        Screens.settle(10);
    }
}
