package com.lannono.android.callsign.push;

import android.Manifest;
import android.app.Application;
import android.hardware.fingerprint.FingerprintManager;

import com.lannono.android.callsign.RunningBackend;
import com.lannono.android.callsign.Screens;
import com.lannono.android.callsign.ui.activity.registration.DetailsForm;
import com.lannono.sdk.internal.TransactionActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A pushed transaction that allows the fingerprint is approved with an enrolled finger instead of the PIN. */
@RunWith(RobolectricTestRunner.class)
public class FingerprintApproveTest {

    @Rule
    public final RunningBackend running = new RunningBackend();

    @Test
    public void approveWithFingerprint() throws Exception {
        Screens.signApp();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        DetailsForm.registerAndOpenMain(running.backend(), "alice7");
        Screens.settle(5);

        String txId = running.backend().sendTransaction("alice7", "Acme Books", "Order 1234", "", true, true);
        TransactionActivity card = ApproveTransactionTest.open();
        ApproveTransactionTest.swipe(card);
        fingerprints.authenticationSucceeds();
        Screens.settle(10);
        assertEquals("APPROVED", running.backend().getTransactionStatus(txId));
    }
}
