/*
 * Drives a phone-number challenge request. start shows the container only when sendSuccess is set.
 * requestChallenge notifies the view and records a PhoneNumberResponse on the status callback. It
 * then has the encoder encode the base URL, passing a forwarding callback built from the sender,
 * the request and the status callback.
 */
package com.lannono.sdk.internal;

public final class VerificationPresenter {

    private final String baseUrl;
    private final boolean sendSuccess;
    private final CallsignSender config;
    private final ChallengeCallback callback;
    private final StatusCodeCallback statusCallback;
    private final CallsignEncoder encoder;

    public VerificationPresenter(ChallengeCallback callback, String baseUrl, CallsignSender config, StatusCodeCallback statusCallback,
                                 CallsignEncoder encoder, boolean sendSuccess) {
        this.callback = callback;
        this.baseUrl = baseUrl;
        this.config = config;
        this.statusCallback = statusCallback;
        this.encoder = encoder;
        this.sendSuccess = sendSuccess;
    }

    public final void start() {
        if (sendSuccess) {
            callback.showContainer();
        }
    }

    public final void requestChallenge(String phoneNumber, String stringResponseForChallenger) {

        callback.onRequestStarted();

        PhoneNumberResponse request = new PhoneNumberResponse(phoneNumber, stringResponseForChallenger);
        // This is set before encode is called, so the status callback already holds this request
        // when any encoder result comes back through the forwarding callback.
        statusCallback.setResponse(request);

        final CallsignEncoder.ForwardingCallback forwardingCallback = new CallsignEncoder.ForwardingCallback(
                config, request, statusCallback);

        encoder.encode(baseUrl, forwardingCallback);

    }


    /**
     * Implemented by the view. onRequestStarted fires at the start of every requestChallenge,
     * while showContainer is called only from start, when sendSuccess is true.
     */
    public interface ChallengeCallback {
        void onRequestStarted();

        void showContainer();
    }
}
