package com.lannono.android.callsign.di.helpers;

import com.lannono.android.callsign.ui.activity.detail.OtherDetailActivity;
import com.lannono.android.callsign.ui.activity.detail.TransactionDetailActivity;

/**
 * Picks the screen that shows the details of an activity feed item, by the item's type.
 */
public final class ActivityDetailRouter {

    private ActivityDetailRouter() {
    }

    /**
     * @return the detail activity, or null when items of the type have no details
     */
    public static Class<?> getDetailActivity(String type) {
        if (type == null) {
            return null;
        }
        switch (type) {
            case "tx_approved":
            case "tx_denied":
            case "tx_reported":
                return TransactionDetailActivity.class;
            case "not_specified":
                return null;
            default:
                return OtherDetailActivity.class;
        }
    }
}
