/*
 * Adapts a network callback into an activity-list listener. A successful body is treated as an
 * ActivityList, and each of its items is stamped with the siteId given at construction before the
 * list goes to onActivitiesLoaded. Transport failures and error responses first run the base
 * handling, then call onActivitiesFailed with no details.
 */
package com.lannono.sdk.internal;

import com.lannono.core.network.model.ActivityItem;

import java.util.List;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import retrofit2.Call;

public class ActivityListResponseCallback extends BaseCallback {
    private final ActivityApiClient.ActivityListCallback callback;
    private final String siteId;

    public ActivityListResponseCallback(ActivityApiClient.ActivityListCallback callback,
                                        String siteId, ErrorHandler handler) {
        super(handler);
        this.callback = callback;
        this.siteId = siteId;
    }

    /**
     * Sets siteId on the items in place and returns the same list. A null list is passed through
     * to the listener unchanged.
     */
    private List<ActivityItem> applySiteId(ActivityList data, String siteId) {
        List<ActivityItem> activities = data.getActivities();
        if (activities != null) {
            for (ActivityItem item : activities) {
                item.setSiteId(siteId);
            }
        }
        return activities;
    }

    public void handleSuccess(ActivityList data, Headers headers, int statusCode) {
        List<ActivityItem> items = applySiteId(data, siteId);
        callback.onActivitiesLoaded(items);
    }

    @Override
    public void onSuccess(Object data, Headers headers, int statusCode) {
        // A body of any other type makes this cast throw ClassCastException before the listener is
        // reached.
        handleSuccess((ActivityList) data, headers, statusCode);
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        // The base handling runs before the listener is told, so the ErrorHandler always sees the
        // failure first.
        super.onFailure(call, t);
        callback.onActivitiesFailed();
    }

    @Override
    public void onErrorResponse(ResponseBody errorBody, Headers headers, int statusCode) {
        super.onErrorResponse(errorBody, headers, statusCode);
        callback.onActivitiesFailed();
    }
}
