/*
 * Front for profile requests. Each method passes its arguments to one call and hands over a
 * callback, so results arrive through the callback and never as a return value. The ProfileApi
 * methods enqueue their calls. requestWithHeader starts from the CertHashChecker.buildHeaders map
 * and adds the safetyNet value only when it is non-empty. subscribe goes through ApiClientFactory
 * and checkStorage goes through StorageCheckTask instead of the api.
 */
package com.lannono.sdk.internal;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

public class ProfileRepository {
    protected Context context;
    private ProfileApi api;
    private final CertHashChecker requestFactory;
    private final ErrorHandler errorHandler;

    public ProfileRepository(Context context, ProfileApi api, CertHashChecker requestFactory, ErrorHandler errorHandler) {
        // Keeping the application context means the repository never holds on to an Activity. A
        // null context throws here.
        this.context = context.getApplicationContext();
        this.api = api;
        this.requestFactory = requestFactory;
        this.errorHandler = errorHandler;
    }

    public void subscribe(final SubscriptionHandler.Callback callback) {
        new ApiClientFactory().create().subscribe(new SubscriptionHandler(callback, errorHandler));
    }

    public void requestPhoneNumber(String countryCode, PhoneNumberResponse callFace, StatusCodeCallback task) {
        this.api.reactivate(countryCode, callFace).enqueue(task);
    }

    public void checkStorage(final ResultCallback callback) {
        // Adapts the ResultConsumer to the ResultCallback by passing the Boolean on unchanged.
        StorageCheckTask.check(new ResultConsumer<Boolean>() {
            @Override
            public void accept(Boolean result) {
                callback.onResult(result);
            }
        });
    }

    public void request(String path, RegistrationResponseCallback responseHandler) {
        this.api.createProfile(path, CertHashChecker.buildHeaders()).enqueue(responseHandler);
    }

    public void requestWithHeader(String limitPath, String body, String safetyNet, ProfileCallback task) {
        Map<String, String> headers = CertHashChecker.buildHeaders();
        // A null or empty safetyNet leaves the header out rather than sending an empty value. A
        // non-empty one replaces any existing entry under HEADER_KEY.
        if (!TextUtils.isEmpty(safetyNet)) {
            headers.put(StringDecoder.HEADER_KEY, safetyNet);
        }
        this.api.updateProfile(limitPath, body, headers).enqueue(task);
    }

    public void checkAvailability(String countryData, String limit, AvailableReactivateCallback responseHandler) {
        this.api.getAvailableReactivation(countryData, limit).enqueue(responseHandler);
    }
}
