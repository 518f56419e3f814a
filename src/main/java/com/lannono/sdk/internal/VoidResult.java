package com.lannono.sdk.internal;

import java.util.HashMap;

/**
 * Outcome of the server locker request: the response values on success, else the HTTP code with the parsed error
 * body, or the throwable that stopped the request.
 */
public class VoidResult {

    private HashMap<String, String> params;
    private ApiResponse response;
    private int code;
    private Throwable error;

    public void setValues(HashMap<String, String> values) {
        this.params = values;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public void setResponse(ApiResponse response) {
        this.response = response;
    }

    public ApiResponse getPayload() {
        return response;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getMetadata() {
        return code;
    }

    public void setError(Throwable error) {
        this.error = error;
    }

    public Throwable getError() {
        return error;
    }
}
