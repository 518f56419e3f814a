package com.lannono.sdk.internal;

import com.lannono.cryptolib.CryptoLibrary;

/**
 * The {@link CryptoProvider} on the shared crypto engine, made without arguments: {@link SdkBuilder} loads it
 * through {@link ReflectiveBootstrap} and hands it to the {@link LocationProvider}.
 */
public final class DefaultCryptoProvider extends CryptoProvider {

    public DefaultCryptoProvider() {
        super(CryptoLibrary.getInstance().getCryptoProvider().cryptoLib);
    }
}
