package com.lannono.sdk.internal;

import com.lannono.core.network.model.UpdateFieldRequest;

/**
 * The key helper's part that verifies a field (phone, e-mail) with the PIN during registration: the request's
 * outcome comes back through an {@link UpdateFieldCallback} to a {@link ProfileCallback}.
 */
public interface VerificationData {

    void verify(boolean resetSession, CryptoProvider appId, char[] pin, String certHostName,
                UpdateFieldCallback callback, ProfileCallback profileCallback);

    /** Sends a field that the user picked or filled in during registration; the answer goes to the callback. */
    void submitField(FieldInfo field, FieldCallback callback);

    interface ProfileCallback {
        void onProfileUpdate(UpdateFieldRequest request);

        void onProfileMissing();

        void onOfflineCheck();

        void onProfileError();

        void onProfileLocked();
    }
}
