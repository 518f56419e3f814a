package com.lannono.android.callsign.navigation.activityfeed;

import java.util.List;

public final class SaveActivitiesFunction implements c.a.e0.n
{
    public final ActivityFeed feed;

    public SaveActivitiesFunction(ActivityFeed feed)
    {
        this.feed = feed;
    }

    @Override
    public final Object apply(Object object)
    {
        ActivityFeed feed = this.feed;
        List list = (List) object;
        feed.saveItems(list);
        return list;
    }
}
