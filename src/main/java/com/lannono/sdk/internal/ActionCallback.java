/*
 * Single no-argument callback that a caller invokes to run an action.
 */
package com.lannono.sdk.internal;

public interface ActionCallback {
    void onAction();
}
