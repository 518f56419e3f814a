package com.lannono.sdk.internal;

import com.lannono.core.network.service.GeneralService;

import java.util.Map;

import retrofit2.Callback;
import retrofit2.Retrofit;

/**
 * The requests of the device registration (AuthPresenter), sent in the order the flow makes them: the domain
 * configuration (a QueuedRequest), the sealed registration request and the signed profile.
 */
public final class RequestQueue implements ResponseWriter, ProfileGateway {

    private final GeneralService generalService;
    private final RegistrationApi registrationApi;

    public RequestQueue(Retrofit retrofit) {
        this.generalService = retrofit.create(GeneralService.class);
        this.registrationApi = retrofit.create(RegistrationApi.class);
    }

    public void submit(QueuedRequest request) {
        request.send();
    }

    void requestDomains(Callback<DomainConfig> callback) {
        generalService.getDomains().enqueue(callback);
    }

    @Override
    public void register(String registerRequest, ChallengeResultHandler callback) {
        registrationApi.register(registerRequest).enqueue(callback);
    }

    @Override
    public void sendSignedData(String clientId, String payload, String signature, ProfileCallback callback) {
        Map<String, String> headers = CertHashChecker.buildHeaders();
        headers.put(StringDecoder.SIGNATURE_HEADER, signature);
        registrationApi.sendProfile(clientId, payload, headers).enqueue(callback);
    }
}
