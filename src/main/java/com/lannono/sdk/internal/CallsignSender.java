package com.lannono.sdk.internal;

import com.lannono.core.AppCore;

/**
 * Sends an encoded callsign to the profile API: a reactivation request with the phone number
 * to verify, or a check whether the callsign can be reactivated.
 */
public class CallsignSender {

    private final ProfileApi profileApi;

    public CallsignSender(ProfileApi profileApi) {
        this.profileApi = profileApi;
    }

    public void send(String callsign, PhoneNumberResponse phoneNumber, StatusCodeCallback callback) {
        profileApi.reactivate(callsign, phoneNumber).enqueue(callback);
    }

    /**
     * Tells {@code callback} whether the domain storage is empty, so that the domains must be fetched first.
     */
    public void register(final ResultCallback callback) {
        StorageCheckTask.check(new ResultConsumer<Boolean>() {
            @Override
            public void accept(Boolean storageEmpty) {
                callback.onResult(storageEmpty);
            }
        });
    }

    public void reactivate(String callsign, AvailableReactivateCallback availableCallback) {
        profileApi.getAvailableReactivation(callsign, AppCore.getSdkId()).enqueue(availableCallback);
    }
}
