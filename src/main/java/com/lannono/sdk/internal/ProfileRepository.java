package com.lannono.sdk.internal;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

public class ProfileRepository {
    protected Context context;
    private ProfileApi api;
    private final RequestFactory requestFactory;
    private final ErrorHandler errorHandler;

    public ProfileRepository(Context context, ProfileApi api, RequestFactory requestFactory, ErrorHandler errorHandler) {
        this.context = context.getApplicationContext();
        this.api = api;
        this.requestFactory = requestFactory;
        this.errorHandler = errorHandler;
    }

    public void subscribe(final SubscriptionHandler.Callback callback) {
        new ApiClientFactory().create().subscribe(new SubscriptionHandler(callback, errorHandler));
    }

    public void requestPhoneNumber(String countryCode, PhoneNumberResponse callFace, StatusCodeCallback task) {
        this.api.requestPhoneNumber(countryCode, callFace).enqueue(task);
    }

    public void checkStorage(final ResultCallback callback) {
        StorageCheckTask.execute(new ResultConsumer() {
            public void onResult(Boolean result) {
                callback.onResult(result);
            }

            @Override
            public void consume(Object result) {
                onResult((Boolean) result);
            }
        });
    }

    public void request(String path, ResponseHandler responseHandler) {
        this.api.request(path, RequestFactory.createHeaders()).enqueue(responseHandler);
    }

    public void requestWithHeader(String limitPath, String body, String safetyNet, ProfileCallback task) {
        Map<String, String> headers = RequestFactory.createHeaders();
        if (!TextUtils.isEmpty(safetyNet)) {
            headers.put(StringDecoder.HEADER_KEY, safetyNet);
        }
        this.api.requestWithHeaders(limitPath, body, headers).enqueue(task);
    }

    public void checkAvailability(String countryData, String limit, AvailableReactivateCallback responseHandler) {
        this.api.checkAvailability(countryData, limit).enqueue(responseHandler);
    }
}
