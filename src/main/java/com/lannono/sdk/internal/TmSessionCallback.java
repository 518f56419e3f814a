/*
 * Handles the result of a device-profiling request. Success passes the signed data and PIN to the
 * view; failure logs the error code and shows the message that matches it.
 */
package com.lannono.sdk.internal;

import com.lannono.core.AppCore;
import com.lannono.sdk.model.SignedData;

public final class TmSessionCallback implements ResponseCallback {
    private final SignedData signedData;
    private final char[] pinChars;
    private final ProfileView view;
    String errorPrefix = "Can not get TM Session ID Registration: ";

    public TmSessionCallback(SignedData signedData, char[] pinChars, ProfileView view) {
        this.signedData = signedData;
        this.pinChars = pinChars;
        this.view = view;
    }

    @Override
    public final void onSuccess(String responseText) {
        // The response text is ignored; only the fact of success is used.
        view.onSigned(signedData, pinChars);
    }

    @Override
    public final void onFailure(String errorMessage, int errorCode) {
        // The numeric code is appended to errorPrefix for the log and is also mapped to the
        // message shown to the user.
        AppCore.getLoggingProvider().logMessage(errorPrefix + errorCode, "Device profiling");
        view.onErrorMessage(ErrorMessageHelper.getErrorMessageForCode(errorCode));
    }
}
