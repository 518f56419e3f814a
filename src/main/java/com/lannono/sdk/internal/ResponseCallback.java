/*
 * Result callback: a response string on success, an error text and response code on failure.
 */
package com.lannono.sdk.internal;

public interface ResponseCallback {
    void onSuccess(String response);
    void onFailure(String error, int responseCode);
}
