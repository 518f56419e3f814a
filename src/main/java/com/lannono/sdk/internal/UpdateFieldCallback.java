package com.lannono.sdk.internal;

import com.lannono.core.network.model.UpdateFieldRequest;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import retrofit2.Call;

public class UpdateFieldCallback extends BaseCallback<UpdateFieldRequest> {

    private static final String TAG = "com.lannono.sdk.internal.Jq1oe6etTc1UgMv";
    private final VerificationData.ProfileCallback responseHandler;

    public UpdateFieldCallback(ErrorHandler errorHandler, VerificationData.ProfileCallback simpleResponseHandler) {
        super(errorHandler);
        this.responseHandler = simpleResponseHandler;
    }

    @Override // com.lannono.sdk.internal.RetrofitCallback
    public void onSuccess(UpdateFieldRequest updateFieldRequest, Headers headers, int i) {
        handleSuccess(updateFieldRequest, headers, i);
    }

    public void handleSuccess(UpdateFieldRequest updateFieldRequest, Headers headers, int i) {
        this.responseHandler.onProfileUpdate(updateFieldRequest);
    }

    @Override // com.lannono.sdk.internal.BaseCallback, retrofit2.Callback
    public void onFailure(Call<UpdateFieldRequest> call, Throwable th) {
        logFailure(TAG, call.request(), th);
        this.responseHandler.onOfflineCheck();
    }

    @Override
    protected void onErrorResponse(ResponseBody responseBody, Headers headers, int i) {
        if (i != 400) {
            if (i != 401) {
                if (i == 403) {
                    this.responseHandler.onProfileLocked();
                    return;
                }
                if (i != 419) {
                    this.responseHandler.onOfflineCheck();
                    return;
                } else {
                    this.responseHandler.onProfileError();
                    return;
                }
            }
            this.responseHandler.onProfileMissing();
        } else {
            this.responseHandler.onOfflineCheck();
        }
    }
}
