/*
 * Callback with two AppCore overloads, error-plus-keys or KeyRefreshResponse, and getHqSiteId.
 */
package com.lannono.sdk.internal;

public interface KeyRefreshListener {

    void AppCore(String errorMessage, String[] tenantKeys);
    void AppCore(KeyRefreshResponse response);
    void getHqSiteId();
}
