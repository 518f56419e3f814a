/*
 * Sends a push token to the server. It reads the app ID from the crypto library's key storage,
 * encrypts the token as encoded by StringDecryptor.encodeToken with the library's request
 * encryptor, and enqueues the call on the token API so it runs asynchronously. The reply goes to a
 * PushRegistrationCallback, which gets the same encryptor, listener, error handler, app ID and the
 * caller's int. Encryption failures are passed to the error handler rather than thrown.
 */
package com.lannono.sdk.internal;

import com.lannono.cryptolib.CryptoLibrary;

import java.security.GeneralSecurityException;

public class ApiRequestSender {
    private static final String TAG = "com.lannono.sdk.internal.uw39rIY381MKDB7";
    private final TokenApi tokenApi;
    private final Object listener;
    private final CryptoLibrary cryptoLibrary;
    private final ErrorHandler errorHandler;
    private final CertHashChecker requestFactory;

    public ApiRequestSender(TokenApi tokenApi, Object obj, CryptoLibrary cryptoLibrary, ErrorHandler errorHandler, CertHashChecker requestFactory) {
        this.tokenApi = tokenApi;
        this.listener = obj;
        this.cryptoLibrary = cryptoLibrary;
        this.errorHandler = errorHandler;
        this.requestFactory = requestFactory;
    }

    public void registerPushToken(String str, int i) {
        String appId = this.cryptoLibrary.getKeyStorage().getAppId();
        // Without an app ID nothing is sent, and the caller gets no callback or error.
        if (appId != null) {
            "- App ID: ".concat(String.valueOf(appId));
            "- Token: ".concat(String.valueOf(str));
            try {
                // The same encryptor instance is passed to the callback below, so one encryptor
                // serves both the request and its reply.
                RequestEncryptor requestEncryptor = this.cryptoLibrary.getRequestEncryptor();
                String body = requestEncryptor.encrypt(StringDecryptor.encodeToken(str));
                this.tokenApi.updateToken(CertHashChecker.buildHeaders(), body)
                        .enqueue(new PushRegistrationCallback(str, requestEncryptor, this.listener, this.errorHandler, appId, i));
            } catch (GeneralSecurityException e) {
                this.errorHandler.handleThrowable(e);
            }
        }
    }
}
