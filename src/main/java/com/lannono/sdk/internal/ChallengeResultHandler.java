package com.lannono.sdk.internal;

import com.lannono.cryptolib.CryptoLibrary;

import java.security.GeneralSecurityException;

import okhttp3.Headers;

/**
 * Handles the backend's answer to a registration request: checks its signature, lets the crypto library keep
 * the sealed registration (client id, app id, sites) and then fetches the profile under the new client id.
 */
public final class ChallengeResultHandler extends BaseCallback<String> {

    private final SignedRequestCodec codec;
    private final HashVerifier hashVerifier;
    private final ProfilePresenter presenter;

    public ChallengeResultHandler(SignedRequestCodec codec, ErrorHandler errorHandler, HashVerifier hashVerifier,
                                  ProfilePresenter presenter) {
        super(errorHandler);
        this.codec = codec;
        this.hashVerifier = hashVerifier;
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(String body, Headers headers, int status) {
        try {
            String signature = headers.get(StringDecoder.SIGNATURE_HEADER);
            if (signature == null) {
                throw new GeneralSecurityException("Unsigned registration response");
            }
            hashVerifier.verify(signature, StringDecryptor.concat(status, body), false);
            codec.decodeResponse(body);
            presenter.fetchProfile(CryptoLibrary.getInstance().getKeyStorage().getClientId());
        } catch (GeneralSecurityException e) {
            e.getMessage();
            presenter.clearState();
        }
    }
}
