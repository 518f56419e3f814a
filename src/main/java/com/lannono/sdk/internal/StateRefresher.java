package com.lannono.sdk.internal;

/**
 * Refreshes the transaction state of a {@link ReflectiveDispatcher}, and hands its requests to the key helper.
 */
public interface StateRefresher {

    boolean isRefreshed();

    void refresh();

    void sendRemote(RequestInfo request, ActionCallback launcher, String transactionDetails);
}
