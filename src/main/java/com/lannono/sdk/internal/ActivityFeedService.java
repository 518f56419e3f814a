/*
 * Fetches activity lists from every site id that SessionHelper stores, one request per site, and
 * merges them into one timestamp-sorted list through a shared FeedAggregator that counts finished
 * requests. It also looks up request information and notices on a single site, using the last path
 * segment of a request reference as the id. Each request builds a Retrofit client from a
 * SiteUrlBuilder for its site and wraps it in an ActivityApiClient. Results arrive through
 * callback objects that are given the stored ErrorHandler.
 */
package com.lannono.sdk.internal;

import android.text.TextUtils;

import app.callbacks.ActivityListCallback;
import app.callbacks.GenericCallback;

import com.lannono.core.AppCore;
import com.lannono.core.network.model.ActivityItem;
import com.lannono.sdk.model.RequestInformation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Retrofit;

public class ActivityFeedService {
    static final String TAG = "com.lannono.sdk.internal.S4TvuUByD7of0jG";
    private final ErrorHandler resultHandler;

    public ActivityFeedService(ErrorHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    /**
     * Starts one request for one site and reports its result to the shared aggregator; the
     * aggregator expects one such call per site it counts, or it never reaches its total.
     */
    private void fetchSite(ErrorHandler resultHandler, FeedAggregator feedAggregator, String siteUrl, Integer items, Long startIndex, Long endIndex) {
        Retrofit retrofit = retrofit(siteUrl);
        CallsignApi callsignApi = retrofit.create(CallsignApi.class);
        ActivityApiClient activityApiClient = new ActivityApiClient(callsignApi);
        activityApiClient.fetchActivities(items, startIndex, endIndex, new ActivityListResponseCallback(feedAggregator, siteUrl, resultHandler));
    }

    /**
     * Client configuration comes from the app-wide API manager, so only the site id differs
     * between calls.
     */
    private Retrofit retrofit(String siteUrl) {
        SiteUrlBuilder siteUrlBuilder = new SiteUrlBuilder().setDefaults(true).setSiteId(siteUrl);
        return AppCore.getApiManager().createRetrofit(siteUrlBuilder);
    }

    /**
     * A null id array means no sites are known, so the caller gets onError at once. An empty array
     * creates an aggregator with total 0 and starts no request, so no callback fires.
     */
    public void fetchFeed(Integer items, Long startIndex, Long endIndex, ActivityListCallback activityListCallback) {
        String[] urls = SessionHelper.loadSdkIds();
        if (urls != null) {
            FeedAggregator feedAggregator = new FeedAggregator(urls.length, activityListCallback);
            for (String siteUrl : urls) {
                fetchSite(this.resultHandler, feedAggregator, siteUrl, items, startIndex, endIndex);
            }
            return;
        }
        activityListCallback.onError();
    }

    /**
     * The session id picks the site for the client. If no id can be taken from the request
     * reference, only onStart is called and no request is made.
     */
    public void getRequestInfo(String sessionId, String requestId, GenericCallback<RequestInformation> genericCallback) {
        String extractedRequestId = extractSiteId(requestId);
        if (TextUtils.isEmpty(extractedRequestId)) {
            genericCallback.onStart();
        } else {
            apiClient(sessionId).fetchRequestInformation(extractedRequestId, new RequestInformationCallback(genericCallback, this.resultHandler));
        }
    }

    private ActivityApiClient apiClient(String siteUrl) {
        Retrofit retrofit = retrofit(siteUrl);
        CallsignApi callsignApi = retrofit.create(CallsignApi.class);
        return new ActivityApiClient(callsignApi);
    }

    /**
     * Returns the last segment after splitting on slashes, so "a/b/42" gives "42" and "a/b/" gives
     * "b", because split drops trailing empty strings; empty or null input gives null.
     */
    String extractSiteId(String fullSiteUrl) {
        if (!TextUtils.isEmpty(fullSiteUrl)) {
            String[] elements = fullSiteUrl.split("/");
            return elements[elements.length - 1];
        }
        return null;
    }

    public void getNotice(String sessionId, String requestId, GenericCallback<String> genericCallback) {
        String extractedRequestId = extractSiteId(requestId);
        if (TextUtils.isEmpty(extractedRequestId)) {
            genericCallback.onStart();
        } else {
            apiClient(sessionId).fetchNotice(extractedRequestId, new NoticeCallback(genericCallback, this.resultHandler));
        }
    }

    /**
     * Collects items from all site responses into one list; completed counts successes and
     * failures alike, so the result is delivered once completed equals total.
     */
    protected static class FeedAggregator implements ActivityApiClient.ActivityListCallback {
        private final ActivityListCallback callback;
        private final List<ActivityItem> items;
        private int completed = 0;
        private final int total;

        FeedAggregator(int total, ActivityListCallback callback) {
            this.callback = callback;
            this.items = new ArrayList<>();
            this.total = total;
        }

        @Override
        public void onActivitiesLoaded(List<ActivityItem> newItems) {
            if (newItems != null) {
                items.addAll(newItems);
            }
            String tag = TAG;
            new StringBuilder("activity feed retrieved for site: ").append(completed).toString();
            completed++;
            finishIfDone();
        }

        /**
         * A failure calls onError at once but still counts toward completion. With total 3 and one
         * failure, the caller gets onError and later, after the two successes, onActivitiesLoaded
         * with their items.
         */
        @Override
        public void onActivitiesFailed() {
            completed++;
            String tag = TAG;
            callback.onError();
            finishIfDone();
        }

        /**
         * Sorts the shared list in place with the timestamp comparator and hands that same list to
         * the callback.
         */
        private void finishIfDone() {
            if (completed == total) {
                String tag = TAG;
                new StringBuilder("activity feed retrieved for all the sites with ").append(items.size())
                        .append(" items on all the sites").toString();
                Collections.sort(items, ActivityItem.TIMESTAMP_COMPARATOR);
                callback.onActivitiesLoaded(items);
            }
        }
    }
}
