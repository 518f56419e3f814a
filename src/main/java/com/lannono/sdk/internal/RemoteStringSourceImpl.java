package com.lannono.sdk.internal;

import io.reactivex.Maybe;

import retrofit2.Response;

/**
 * Posts events through {@link EventApi}, with the event's hash in the hash header.
 */
public class RemoteStringSourceImpl implements RemoteStringSource {

    private final EventApi api;
    private final CryptoProvider crypto;
    private final ApiErrorMapper errorMapper;
    private final SettingsSource schedulers;
    private final String appId;

    public RemoteStringSourceImpl(EventApi api, CryptoProvider crypto, ApiErrorMapper errorMapper,
                                  SettingsSource schedulers, String appId) {
        this.api = api;
        this.crypto = crypto;
        this.errorMapper = errorMapper;
        this.schedulers = schedulers;
        this.appId = appId;
    }

    @Override
    public Maybe<String> upload(String event) {
        return Maybe.fromCallable(() -> crypto.hash(event))
                .flatMapSingleElement(hash -> api.sendEvent(hash, appId, event))
                .flatMap(this::readBody)
                .subscribeOn(schedulers.getSettings());
    }

    private Maybe<String> readBody(Response<String> response) {
        if (!response.isSuccessful()) {
            return Maybe.error(errorMapper.toApiException(response));
        }
        return response.body() == null ? Maybe.<String>empty() : Maybe.just(response.body());
    }
}
