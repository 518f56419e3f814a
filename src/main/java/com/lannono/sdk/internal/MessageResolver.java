package com.lannono.sdk.internal;

import app.ids.StringRes2;

import com.lannono.core.AppCore;

/**
 * Turns a message resource into its text; 0 (no specific message) gives the generic error.
 */
public final class MessageResolver {

    private MessageResolver() {
    }

    public static String resolve(int messageRes) {
        return AppCore.getContext().getString(messageRes != 0 ? messageRes : StringRes2.error_generic);
    }
}
