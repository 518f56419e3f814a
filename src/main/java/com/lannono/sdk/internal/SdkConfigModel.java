package com.lannono.sdk.internal;

import com.lannono.core.network.model.SdkConfig;

/**
 * Wrapper model for SDK configuration responses.
 * Contains the response code, config payload, error response and failure.
 */
public class SdkConfigModel {
    /**
     * Response code.
     */
    private int responseCode;

    /**
     * Error response, if any.
     */
    private ApiResponse errorResponse;

    /**
     * SDK configuration payload.
     */
    private SdkConfig response;

    /**
     * Failure, if any.
     */
    private Throwable failure;

    public SdkConfigModel(){}
    /**
     * On failure the response is an empty SdkConfig, so getResponse() is non-null. The no-argument
     * constructor leaves it null and responseCode 0.
     */
    public SdkConfigModel(Throwable throwable){
        SdkConfig cfg = new SdkConfig();
        failure = throwable;
        response = cfg;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public SdkConfig getResponse() {
        return response;
    }

    public ApiResponse getErrorResponse() {
        return errorResponse;
    }

    public Throwable getFailure() {
        return failure;
    }

    public void setErrorResponse(ApiResponse errorResponse) {
        this.errorResponse = errorResponse;
    }

    public void setResponse(SdkConfig response) {
        this.response = response;
    }

    public int getResponseCode(){
        return responseCode;
    }

    public void setFailure(Throwable failure) {
        this.failure = failure;
    }

    @Override
    public String toString() {
        return "SdkConfigModel{" +
                "responseCode=" + responseCode +
                ", response=" + response +
                ", errorResponse=" + errorResponse +
                ", failure=" + failure +
                '}';
    }
}
