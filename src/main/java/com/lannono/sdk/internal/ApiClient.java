package com.lannono.sdk.internal;

import com.lannono.cryptolib.model.ChangePinRequest;

/**
 * The SDK's signed PIN and app-id calls to the backend.
 */
public interface ApiClient {

    void fetchBaseUrl(ReflectiveApiClient.ConnectionListener connectionListener);

    void postEncrypted(byte[] encrypted, SessionReporter sessionReporter);

    void postEncryptedAppId(byte[] encrypted, AppIdCallback appIdCallback);

    void submitPin(char[] charPin, String sessionId, AppIdHolder pinVerifyHashId, HashVerifier verifyHandler,
                   ReflectiveApiClient.ChangePinListener changePinListener);

    void changePin(ChangePinRequest changePinRequest, BaseLoader loader);
}
