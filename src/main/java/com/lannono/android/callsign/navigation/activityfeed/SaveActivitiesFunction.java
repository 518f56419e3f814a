/*
 * RxJava map step that persists a list of activity items through ActivityFeed.saveItems and passes
 * the same list on unchanged.
 */
package com.lannono.android.callsign.navigation.activityfeed;

import java.util.List;

public final class SaveActivitiesFunction implements io.reactivex.functions.Function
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
