package com.lannono.sdk.internal;

import android.os.Bundle;

import com.lannono.cryptolib.model.OpLinkStatus;

import java.security.GeneralSecurityException;

/**
 * Opens the backend's sealed answer to a PIN check ({@link PinVerifyCallback} loads it through
 * {@link ReflectiveBootstrap}): the crypto library reads the status and, when the backend accepted the PIN, makes
 * the PIN of the request the device's PIN.
 */
public final class SnapshotDecoder {

    private final AppIdHolder appIdHolder;
    private final char[] pin;

    public SnapshotDecoder(AppIdHolder appIdHolder, char[] pin) {
        this.appIdHolder = appIdHolder;
        this.pin = pin;
    }

    /**
     * Decodes the sealed answer into a bundle of its status (connected, linked, link id, codes).
     *
     * @throws GeneralSecurityException when the answer cannot be opened or the backend did not accept the PIN
     */
    public Bundle AppCore(String sealedResponse) throws GeneralSecurityException {
        OpLinkStatus status = appIdHolder.confirmResetPinResponse(pin, sealedResponse);
        if (!status.isConnected()) {
            throw new GeneralSecurityException("The PIN was not accepted");
        }
        Bundle snapshot = new Bundle();
        snapshot.putBoolean("connected", true);
        snapshot.putBoolean("linked", status.isLinked());
        snapshot.putString("linkId", status.getLinkId());
        snapshot.putIntArray("codes", status.getCodes());
        return snapshot;
    }
}
