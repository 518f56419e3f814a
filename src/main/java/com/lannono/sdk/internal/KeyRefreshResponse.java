package com.lannono.sdk.internal;

/**
 * The backend's answer to a key refresh step (KeyRefreshListener).
 */
public class KeyRefreshResponse implements Model {
}
