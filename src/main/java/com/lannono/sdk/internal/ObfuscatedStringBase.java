package com.lannono.sdk.internal;

import java.security.GeneralSecurityException;

/**
 * Security exception whose message is a decoded string (see {@link StringDecoder2}), e.g. when the
 * server locker key must be fetched first.
 */
public class ObfuscatedStringBase extends GeneralSecurityException {

    public ObfuscatedStringBase(String message) {
        super(message);
    }
}
