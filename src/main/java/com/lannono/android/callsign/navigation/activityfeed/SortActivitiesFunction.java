/*
 * Shared RxJava map step that sorts a list of activity items in place, newest timestamp first,
 * using ActivityFeed.TIMESTAMP_ORDER, and emits that same list.
 */
package com.lannono.android.callsign.navigation.activityfeed;

import java.util.Collections;
import java.util.List;

public final class SortActivitiesFunction implements io.reactivex.functions.Function
{
    public static final SortActivitiesFunction instance = new SortActivitiesFunction();

    private SortActivitiesFunction()
    {
    }

    @Override
    public final Object apply(Object object) throws Exception
    {
        List activities = (List) object;
        Collections.sort(activities, ActivityFeed.TIMESTAMP_ORDER);
        return activities;
    }
}
