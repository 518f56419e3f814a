package com.lannono.sdk.internal;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import retrofit2.Call;

public class StatusCodeCallback extends BaseCallback<SimpleResponse> {

    private final VerificationFlowCallback callback;
    private PhoneNumberResponse response;

    public StatusCodeCallback(ErrorHandler errorHandler, VerificationFlowCallback verificationFlowCallback) {
        super(errorHandler);
        this.callback = verificationFlowCallback;
    }

    @Override // com.lannono.sdk.internal.RetrofitCallback
    public void onSuccess(SimpleResponse simpleResponse, Headers headers, int i) {
        handleResponse(simpleResponse, headers, i);
    }

    public void handleResponse(SimpleResponse simpleResponse, Headers headers, int i) {
        this.callback.onPhoneNumberVerified(this.response);
    }

    public void notifyCallback() {
        this.callback.onVerificationFailed();
    }

    @Override // com.lannono.sdk.internal.BaseCallback, retrofit2.Callback
    public void onFailure(Call<SimpleResponse> call, Throwable th) {
        super.onFailure(call, th);
        this.callback.onRequestFailed();
    }

    public void setResponse(PhoneNumberResponse phoneNumberResponse) {
        this.response = phoneNumberResponse;
    }

    @Override // com.lannono.sdk.internal.RetrofitCallback
    public void onErrorResponse(ResponseBody responseBody, Headers headers, int i) {
        if (i == 401) {
            this.callback.onKeyStorageError();
            return;
        }
        if (i != 403) {
            if (i == 400) {
                this.callback.onVerificationFailed();
                return;
            } else {
                this.callback.onVerificationFailed();
                return;
            }
        }
        this.callback.onMethodCanceled();
    }
}
