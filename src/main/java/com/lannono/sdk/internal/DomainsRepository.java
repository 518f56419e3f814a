package com.lannono.sdk.internal;

import com.lannono.core.network.service.GeneralService;

import retrofit2.Callback;

/**
 * This class is responsible for requesting the data of the
 * {@link GeneralService#getDomains()} method.
 **/
public class DomainsRepository {

    /**
     * Each requestDomains call enqueues a new asynchronous call; the callback receives either
     * onResponse or onFailure.
     */
    private final GeneralService generalService;

    public DomainsRepository(GeneralService generalService) {
        this.generalService = generalService;
    }

    /**
     * Gets domain from the {@link GeneralService#getDomains()} method.
     *
     * @param onResponse Callback called with the result of the REST call.
     */
    public void requestDomains(
            final Callback<DomainConfig> onResponse
    ) {
        // Request domains
        generalService
                .getDomains()
                .enqueue(onResponse);
    }
}
