/*
 * Three-method callback: getBaseUrl returns a boolean, while getHqSiteId and getMinervaBaseUrl
 * return nothing.
 */
package com.lannono.sdk.internal;

public interface SecurityStateListener {
    boolean getBaseUrl();

    void getHqSiteId();

    void getMinervaBaseUrl();
}
