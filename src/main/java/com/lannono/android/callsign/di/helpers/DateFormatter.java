package com.lannono.android.callsign.di.helpers;

import android.content.Context;
import android.text.format.DateUtils;

/**
 * Formats the times of the activity feed.
 */
public final class DateFormatter {

    private DateFormatter() {
    }

    /**
     * @return the time relative to now, e.g. "5 min. ago", or the date for older items
     */
    public static String formatRelativeDate(Context context, long timeMillis) {
        long now = System.currentTimeMillis();
        if (Math.abs(now - timeMillis) >= DateUtils.WEEK_IN_MILLIS) {
            return DateUtils.formatDateTime(context, timeMillis,
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH);
        }
        return DateUtils.getRelativeTimeSpanString(timeMillis, now, DateUtils.MINUTE_IN_MILLIS,
                DateUtils.FORMAT_ABBREV_RELATIVE).toString();
    }
}
