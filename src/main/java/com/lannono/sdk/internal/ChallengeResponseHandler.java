/*
 * Hands the result of a decryption step on to the next stage. A successful decrypted string is
 * registered with the ResponseWriter together with a new ChallengeResultHandler built from the
 * codec, error handler, hash verifier and presenter. A failure only tells the ProfileView that the
 * request failed.
 */
package com.lannono.sdk.internal;

public class ChallengeResponseHandler implements DecryptTask.DecryptCallback {
    private final HashVerifier hashVerifier;
    private final ProfilePresenter presenter;
    private final ProfileView view;
    private final ErrorHandler errorHandler;
    private final SignedRequestCodec codec;
    private final ResponseWriter writer;

    public ChallengeResponseHandler(ErrorHandler errorHandler, HashVerifier hashVerifier, ResponseWriter responseWriter, SignedRequestCodec signedRequestCodec, ProfilePresenter profilePresenter, ProfileView profileView) {
        this.writer = responseWriter;
        this.codec = signedRequestCodec;
        this.errorHandler = errorHandler;
        this.hashVerifier = hashVerifier;
        this.presenter = profilePresenter;
        this.view = profileView;
    }

    @Override
    public void onSuccess(String str) {
        // A new result handler is built for every success, so no state carries over from one
        // response to the next.
        this.writer.register(str, new ChallengeResultHandler(this.codec, this.errorHandler, this.hashVerifier, this.presenter));
    }

    @Override
    public void onFailure() {
        // The view gets null because a failure carries no result.
        this.view.onRequestFailed(null);
    }
}
