package com.lannono.sdk.internal;

import com.lannono.android.callsign.Screens;
import com.lannono.core.AppCore;
import com.lannono.core.util.CreatorUtil;
import com.lannono.cryptolib.CryptoLibrary;
import com.lannono.cryptolib.KeyStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * What the backend's error codes do to the device's state, and the message shown for any other code. One test, as
 * the app starts once a process: the codes come one after the other, the profile deletion (421) last.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorHandlerTest {

    @Test
    public void errorCodesMapToTheirHandling() throws Exception {
        KeyStorage keyStorage = CryptoLibrary.getInstance().getKeyStorage();
        keyStorage.storeUserId("alice");
        ErrorHandler errorHandler = AppCore.getApiErrorHandler();
        SdkPreferences preferences = CreatorUtil.getRegistrationStateUtil();

        errorHandler.handleErrorCode(500, "Server says no");
        Screens.settle(2);
        assertEquals("Server says no", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertEquals("", preferences.getRegistrationState());

        ShadowToast.reset();
        errorHandler.handleErrorCode(427, ResponseBody.create(MediaType.parse("application/json"),
                "{\"error\":{\"data\":{\"FIELDS_PROFILE\":[{\"attrId\":\"email\",\"value\":\"a@corp.example\","
                        + "\"validationStatus\":\"VALIDATED\"},{\"attrId\":\"phoneNumber\",\"value\":\"+44 7700 900123\","
                        + "\"validationStatus\":\"NOT_VALIDATED\"}]}}}"));
        Screens.settle(2);
        assertNull("a field error is no message", ShadowToast.getTextOfLatestToast());
        assertTrue(CreatorUtil.getFieldVerificationPreferences().isVerificationNeeded());
        assertEquals("+44 7700 900123", CreatorUtil.getFieldVerificationPreferences().getFieldValue());
        assertEquals("", preferences.getRegistrationState());

        errorHandler.handleErrorCode(423, "blocked");
        Screens.settle(2);
        assertEquals("ENTER_DETAILS", preferences.getRegistrationState());
        assertTrue(preferences.hasBlockedPin());
        assertFalse(preferences.isReactivateInProgress());

        errorHandler.handleErrorCode(424, "keys");
        Screens.settle(2);
        assertTrue(preferences.isReactivateInProgress());
        assertEquals("alice", preferences.getReactivateUserId());
        assertFalse(preferences.hasBlockedPin());

        errorHandler.handleErrorCode(410, "revoked");
        Screens.settle(2);
        assertEquals("ACCOUNT_INSTANCE_REVOKED", preferences.getRegistrationState());
        assertEquals("alice", keyStorage.getUserId());

        errorHandler.handleErrorCode(421, "gone");
        Screens.settle(5);
        assertNull(keyStorage.getUserId());
    }
}
