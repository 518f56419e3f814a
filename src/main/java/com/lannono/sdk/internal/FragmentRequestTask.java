/*
 * Fragment-bound callback that, once a PIN hash arrives, builds a verify-PIN request from the
 * stored password and that hash and posts it asynchronously. The request's nonce and hash become
 * signature headers, its body becomes the payload, and responseHandler receives the network
 * result.
 */
package com.lannono.sdk.internal;

import android.support.v4.app.Fragment;

import com.lannono.cryptolib.model.RequestWithHashAndNonce;

import java.lang.ref.WeakReference;
import java.security.GeneralSecurityException;

/**
 * 请求支持 Fragment 的回调任务。
 */
public class FragmentRequestTask extends FragmentTask.UiCallback {
    private static final String TAG = "com.lannono.sdk.internal.DJJJrOc4UxHLzZj";
    private final PinReactivationClient pinReactivationClient;
    private final ApiClientFactory apiClientFactory;
    private final CertHashChecker requestFactory;
    private final ReactivationResponseHandler responseHandler;
    /**
     * Holds the caller's own array, which is passed to createVerifyPinRequest on each onResult.
     */
    private final char[] password;

    public FragmentRequestTask(WeakReference<Fragment> refFragment, char[] password, ReactivationResponseHandler responseHandler,
                               BaseLoader loader, PinReactivationClient pinReactivationClient,
                               ApiClientFactory client, CertHashChecker requestFactory) {
        super(refFragment, loader);
        this.password = password;
        this.pinReactivationClient = pinReactivationClient;
        this.responseHandler = responseHandler;
        this.apiClientFactory = client;
        this.requestFactory = requestFactory;
    }

    /**
     * 发起默认请求流程。
     */
    @Override
    public void onResult(Fragment fragment, String pinHash) {
        try {
            RequestWithHashAndNonce request = pinReactivationClient.createVerifyPinRequest(password, pinHash);
            // The response reaches responseHandler through enqueue instead of being returned from
            // this method.
            apiClientFactory
                    .createPinApi()
                    .postPin(CertHashChecker.createSignatureHeaders(request.getNonce(), request.getHash()), request.getBody())
                    .enqueue(responseHandler);
        } catch (GeneralSecurityException e) {
            e.getMessage();
            // When building the request fails, nothing is posted and the loader is only told to
            // log the error.
            loader.logError();
        }
    }
}
