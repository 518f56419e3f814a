package com.lannono.android.callsign.di.helpers;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Formats the fields of a request's information for display.
 */
public final class RequestFormatter {

    private RequestFormatter() {
    }

    /**
     * @return the response code as words, e.g. "NOT_APPROVED" as "Not approved"
     */
    public static String formatResponse(String response) {
        if (TextUtils.isEmpty(response)) {
            return "";
        }
        String words = response.replace('_', ' ').trim().toLowerCase(Locale.getDefault());
        if (words.isEmpty()) {
            return "";
        }
        return words.substring(0, 1).toUpperCase(Locale.getDefault()) + words.substring(1);
    }
}
