/*
 * Converts network ActivityItems into CallsignActivityItems field by field, keeping their order
 * and adding a subtitle chosen by each item's type. The corporate label is read from resources
 * once, in the constructor, and reused for every item.
 */
package com.lannono.android.callsign.profile;

import android.content.Context;

import com.lannono.android.callsign.model.CallsignActivityItem;
import com.lannono.app.R;
import com.lannono.core.network.model.ActivityItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility for converting {@link ActivityItem} to {@link CallsignActivityItem} for display in the
 * Activity Feed by {@link com.lannono.android.callsign.navigation.activityfeed.ActivityFeed}
 */
public class ActivityItemMapper
{
    private final String corporateLabel;

    public ActivityItemMapper(Context context)
    {
        corporateLabel = context.getString(R.string.connect_activity_connection_type_corporate);
    }

    public CallsignActivityItem toCallsignItem(ActivityItem activityItem)
    {
        String subtitle = resolveSubtitle(activityItem);
        return new CallsignActivityItem(
                    activityItem.getUuid(),
                    activityItem.getTimestamp(),
                    activityItem.getMessage(),
                    activityItem.getActionUri(),
                    activityItem.getImageUri(),
                    activityItem.getType(),
                    activityItem.getDate(),
                    subtitle,
                    activityItem.getSiteId());
    }

    public List<CallsignActivityItem> toCallsignItems(List<ActivityItem> activityItems)
    {
        // Presized to the input. Each output index matches its input index; no item is dropped
        // here, since zero timestamps are filtered later by ActivityFeed.
        List<CallsignActivityItem> callsignItems = new ArrayList<>(activityItems.size());

        for(ActivityItem item : activityItems)
        {
            callsignItems.add(toCallsignItem(item));
        }

        return callsignItems;
    }

    /**
     * Resolves the subtitle of the activity item depending on the type and sub title on item
     */
    private String resolveSubtitle(ActivityItem item)
    {
        // Corporate items get the fixed label, the three transaction types keep their own
        // subtitle, and every other type gets an empty string rather than null.
        switch(item.getType())
        {
            case "corporate":
                return corporateLabel;
            case "tx_reported":
            case "tx_denied":
            case "tx_approved":
                return item.getSubTitle();
            default:
                return "";
        }
    }
}
