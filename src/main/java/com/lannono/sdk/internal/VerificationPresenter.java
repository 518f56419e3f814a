package com.lannono.sdk.internal;

public final class VerificationPresenter {

    private final String baseUrl;
    private final boolean sendSuccess;
    private final VerificationConfig config;
    private final ChallengeCallback callback;
    private final StatusCodeCallback statusCallback;
    private final RequestEncoder encoder;

    public VerificationPresenter(ChallengeCallback callback, String baseUrl, VerificationConfig config, StatusCodeCallback statusCallback,
                                 RequestEncoder encoder, boolean sendSuccess) {
        this.callback = callback;
        this.baseUrl = baseUrl;
        this.config = config;
        this.statusCallback = statusCallback;
        this.encoder = encoder;
        this.sendSuccess = sendSuccess;
    }

    public final void notifySuccess() {
        if (sendSuccess) {
            callback.onSuccess();
        }
    }

    public final void requestChallenge(String phoneNumber, String stringResponseForChallenger) {

        callback.onStart();

        PhoneNumberResponse request = new PhoneNumberResponse(phoneNumber, stringResponseForChallenger);
        statusCallback.setRequest(request);

        final RequestEncoder.ForwardingCallback forwardingCallback = new RequestEncoder.ForwardingCallback(
                config, request, statusCallback);

        encoder.send(baseUrl, forwardingCallback);

    }


    public interface ChallengeCallback {
        void onStart();

        void onSuccess();
    }
}
