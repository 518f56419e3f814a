package com.lannono.sdk.internal;

/**
 * Error response model
 * <p>
 * This class holds the error received from the API server.
 */
public class ErrorResponse2 implements ErrorModel {

    /**
     * Has no setter; stays null unless populated from the server's error body.
     */
    private ApiResponse error;

    public ApiResponse getError() {
        return error;
    }
}
