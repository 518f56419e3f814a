package com.lannono.sdk.internal;

import com.lannono.core.network.model.UpdateFieldRequest;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import retrofit2.Call;

public class UpdateFieldCallback extends BaseCallback<UpdateFieldRequest> {

    private static final String TAG = "com.lannono.sdk.internal.Jq1oe6etTc1UgMv";
    private final SimpleResponseHandler responseHandler;

    public UpdateFieldCallback(ErrorHandler errorHandler, SimpleResponseHandler simpleResponseHandler) {
        super(errorHandler);
        this.responseHandler = simpleResponseHandler;
    }

    @Override // com.lannono.sdk.internal.RetrofitCallback
    public void onSuccess(UpdateFieldRequest updateFieldRequest, Headers headers, int i) {
        handleSuccess(updateFieldRequest, headers, i);
    }

    public void handleSuccess(UpdateFieldRequest updateFieldRequest, Headers headers, int i) {
        this.responseHandler.onFieldUpdated(updateFieldRequest);
    }

    @Override // com.lannono.sdk.internal.BaseCallback, retrofit2.Callback
    public void onFailure(Call<UpdateFieldRequest> call, Throwable th) {
        logFailure(TAG, call.request(), th);
        this.responseHandler.onFailure();
    }

    @Override
    protected void onError(ResponseBody responseBody, Headers headers, int i) {
        if (i != 400) {
            if (i != 401) {
                if (i == 403) {
                    this.responseHandler.onForbidden();
                    return;
                }
                if (i != 419) {
                    this.responseHandler.onFailure();
                    return;
                } else {
                    this.responseHandler.onSessionExpired();
                    return;
                }
            }
            this.responseHandler.onUnauthorized();
        } else {
            this.responseHandler.onFailure();
        }
    }
}
