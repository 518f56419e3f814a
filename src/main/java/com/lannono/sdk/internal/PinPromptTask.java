/*
 * Handles the result of a PIN prompt. On a non-empty entered code it first passes that code to the
 * loader when the loader is a NamedRequest. It then encrypts the PIN array held since construction
 * with the stored session id and posts it with a session-id header, leaving the reply to the
 * verify handler. An empty code, or a GeneralSecurityException during encryption, ends instead in
 * the loader's logError.
 */
package com.lannono.sdk.internal;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.security.GeneralSecurityException;
import java.util.Map;

public class PinPromptTask extends FragmentTask.UiCallback {
    private final static String EMPTY_STRING = "";

    private char[] pin;
    private final VerifyResponseHandler verifyHandler;
    private final HqSiteHolder pinCipher;
    private final PinApi apiClient;
    private final String encryptedSessionId;
    private final CertHashChecker certHashChecker;

    public PinPromptTask(WeakReference<Fragment> fragment, char[] pin, VerifyResponseHandler verifyHandler,
                  HqSiteHolder pinCipher, BaseLoader request, PinApi apiClient, String sessionId,
                  CertHashChecker certHashChecker) {
        super(fragment, request);
        this.pin = pin;
        this.verifyHandler = verifyHandler;
        this.pinCipher = pinCipher;
        this.apiClient = apiClient;
        this.encryptedSessionId = sessionId;
        this.certHashChecker = certHashChecker;
    }

    /**
     * Only a loader of type NamedRequest receives the code; any other loader type is left
     * untouched.
     */
    private void notifyLoader(String pin) {
        BaseLoader currentLoader = this.loader;
        if (currentLoader instanceof NamedRequest) {
            ((NamedRequest) currentLoader).setPin(pin);
        }
    }

    @Override
    public void onResult(Fragment fragment, String pinCode) {
        if (!TextUtils.isEmpty(pinCode)) {
            try {
                notifyLoader(pinCode);
                String sessionId = encryptedSessionId;
                String encryptedPin = pinCipher.encrypt(pin, sessionId);
                Map<String, String> headers = CertHashChecker.createEmptyHeaders();
                headers.put(StringDecoder.sessionIdHeader, encryptedSessionId);
                apiClient.postPin(headers, encryptedPin).enqueue(verifyHandler);
                // Returning here skips the logError call below, which is reached only on the
                // empty-code or exception paths.
                return;
            } catch (GeneralSecurityException e) {
                e.getMessage();
            }
        }
        loader.logError();
    }
}
