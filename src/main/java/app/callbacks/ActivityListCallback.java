package app.callbacks;

import com.lannono.core.network.model.ActivityItem;

import java.util.List;

public interface ActivityListCallback {

    void onActivitiesLoaded(List<ActivityItem> activities);
    void onError();

}
