package com.lannono.sdk.internal;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lannono.core.network.model.SdkConfig;
import com.lannono.core.network.service.GeneralService;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.Response;

/**
 * Fetches the SDK config from the backend. The request carries the stored ETag; a new config is
 * verified against its signature, stored, and emitted. An unchanged (304) or unverified config
 * emits nothing, and so does a failed fetch: the loader then keeps the stored or the default config.
 */
public class ConfigRepositoryImpl implements ConfigProvider {

    static final String IF_NONE_MATCH = "If-None-Match";
    static final String ETAG = "ETag";

    private final GeneralService service;
    private final SdkConfigVerifier verifier;
    private final ConfigRepository configRepository;
    private final Gson gson;
    private final CertHashChecker certHashChecker;

    public ConfigRepositoryImpl(GeneralService service, SdkConfigVerifier verifier, ConfigRepository configRepository,
                                Gson gson, CertHashChecker certHashChecker) {
        this.service = service;
        this.verifier = verifier;
        this.configRepository = configRepository;
        this.gson = gson;
        this.certHashChecker = certHashChecker;
    }

    @Override
    public Observable<SdkConfig> observe() {
        return configRepository.loadETag()
                .flatMap(eTag -> service.getConfig(headers(eTag)))
                .flatMap(this::toConfig)
                .onErrorResumeNext(Observable.empty());
    }

    private Map<String, String> headers(String eTag) {
        Map<String, String> headers = CertHashChecker.buildHeaders();
        if (!TextUtils.isEmpty(eTag)) {
            headers.put(IF_NONE_MATCH, eTag);
        }
        return headers;
    }

    private Observable<SdkConfig> toConfig(Response<String> response) {
        if (!response.isSuccessful() || TextUtils.isEmpty(response.body())) {
            return Observable.empty();
        }
        SdkConfig sdkConfig;
        try {
            Map fields = gson.fromJson(response.body(), Map.class);
            if (fields == null || !verifier.verify(fields)) {
                return Observable.empty();
            }
            sdkConfig = gson.fromJson(response.body(), SdkConfig.class);
        } catch (JsonSyntaxException e) {
            return Observable.empty();
        }
        sdkConfig.setETag(response.headers().get(ETAG));
        return configRepository.saveConfig(sdkConfig).andThen(Observable.just(sdkConfig));
    }
}
