/*
 * Gives empty default handling for DomainCallback events. It hides the shared progress indicator
 * on failure, and onSuccess throws StringDecoder2 when CryptoLibrary reports the first value as
 * rejected.
 */
package com.lannono.sdk.internal;

import android.content.Context;

import com.lannono.core.ui.fragment.dialog.ProgressIndicator;
import com.lannono.cryptolib.CryptoLibrary;

public class DefaultSdkListener implements DomainCallback {
    private static final String EMPTY = "";
    protected Context context;

    public DefaultSdkListener(Context context) {
        this.context = context;
    }

    /**
     * Leaves context null, so code built on this constructor must not rely on it.
     */
    public DefaultSdkListener() {
    }

    @Override
    public void onNetworkUnavailable() {
    }

    @Override
    public void onError(Exception exception) {
    }

    @Override
    public void onFailure() {
        ProgressIndicator.Factory.getInstance().hide();
    }

    @Override
    public void onSuccess(String value, String otherValue) throws ObfuscatedStringBase {
        if (CryptoLibrary.getInstance().isRejected(value)) {
            throw new StringDecoder2();
        }
    }
}
