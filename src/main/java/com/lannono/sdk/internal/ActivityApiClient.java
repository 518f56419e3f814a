package com.lannono.sdk.internal;

import com.lannono.core.network.model.ActivityItem;

import java.util.List;

/**
 * Enqueues activity related calls of the internal API.
 */
public class ActivityApiClient {

    /**
     * internal callsign API access
     */
    private final CallsignApi callsignApi;

    /**
     * public constructor
     *
     * @param callsignApi API access
     */
    public ActivityApiClient(final CallsignApi callsignApi) {
        this.callsignApi = callsignApi;
    }

    /**
     * get notice
     *
     * @param noticeId    to fetch
     * @param onCallback callback
     */
    public void fetchNotice(final String noticeId, final NoticeCallback onCallback) {
        callsignApi.getNotice(noticeId).enqueue(onCallback);
    }

    /**
     * get activities
     *
     * @param onCallback callback
     */
    public void fetchActivities(final Integer offset, final Long lastSeenSec, final Long startMillis, final ActivityListResponseCallback onCallback) {
        callsignApi.getActivities(offset, lastSeenSec, startMillis).enqueue(onCallback);
    }

    /**
     * fetching request information
     * @param requestId request to fetch
     */
    public void fetchRequestInformation(final String requestId, RequestInformationCallback onCallback) {
        callsignApi.getTransaction(requestId).enqueue(onCallback);
    }

    public interface ActivityListCallback {
        void onActivitiesLoaded(List<ActivityItem> notices);

        void onActivitiesFailed();
    }
}
