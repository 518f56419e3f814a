/*
 * Keeps an in-memory list of activity items, newest first, and fills it from a local database in
 * pages of 20 and from the server through AppController. When each load ends, it posts
 * FeedUpdatedEvent or FetchErrorEvent on the Bus. Database pages are read at an offset equal to
 * the current list size until one comes back empty; after that, loadNextPage asks the server for
 * items older than the last held timestamp. refreshNewer asks the server for items newer than the
 * first held timestamp. Server results are mapped, stripped of zero timestamps and written to the
 * database on the io scheduler, then merged into the list on the ui scheduler.
 */
package com.lannono.android.callsign.navigation.activityfeed;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;

import com.lannono.android.callsign.di.Providers;
import com.lannono.android.callsign.di.storage.ActivityItemDao;
import com.lannono.android.callsign.model.CallsignActivityItem;
import com.lannono.android.callsign.profile.ActivityItemMapper;
import app.callbacks.ActivityListCallback;
import app.ids.AppController;
import com.lannono.core.event.Bus;
import com.lannono.core.network.model.ActivityItem;
import com.lannono.core.util.DefaultRxSchedulers;
import com.lannono.core.util.Log;
import com.lannono.core.util.RxSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Manages the loading of activity items
 */
public class ActivityFeed
{
    private static final String CLASS_TAG = "com.lannono.android.callsign.g.b.v";

    /**
     * Descending order, done by comparing the second item against the first; for timestamps 5 and
     * 9, the item with 9 sorts first.
     */
    static final Comparator<CallsignActivityItem> TIMESTAMP_ORDER = (o1, o2) -> {
        Long firstTimeStamp = o1.getTimestamp();
        return o2.getTimestamp().compareTo(firstTimeStamp);
    };

    private final Bus bus;
    private final ActivityItemDao api;
    private final List<CallsignActivityItem> items = new ArrayList<>();
    /**
     * Holds subscriptions for pending pages and server results; reset() disposes them so results
     * of an earlier load are not delivered.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    private ActivityItemMapper mapper;
    private RxSchedulers schedulers;

    /**
     * Set once a database page comes back empty; from then on, loadNextPage goes straight to the
     * server.
     */
    private boolean noMorePages;
    /**
     * Cleared when a server request for older items returns nothing, after which loadNextPage only
     * posts FetchErrorEvent. refreshNewer never changes it; reset() sets it back.
     */
    private boolean hasMore = true;

    public ActivityFeed(ActivityItemDao api, Bus bus)
    {
        this(api, bus, Providers.createActivityItemMapper(), new DefaultRxSchedulers());
    }

    ActivityFeed(ActivityItemDao api, Bus bus, ActivityItemMapper mapper, RxSchedulers schedulers)
    {
        this.api = api;
        this.bus = bus;
        this.mapper = mapper;
        this.schedulers = schedulers;
    }

    public boolean hasMorePages()
    {
        return hasMore;
    }

    public void reset()
    {
        items.clear();
        disposables.clear();
        noMorePages = false;
        hasMore = true;
    }

    private List persistItems(List<CallsignActivityItem> items) throws Exception
    {
        api.insertAll(items);
        return items;
    }

    /**
     * Requests up to 20 items older than the oldest held timestamp, passing 0 when the list is
     * empty. Without a login state of 1, it posts FetchErrorEvent and makes no request.
     */
    private void fetchFromServer()
    {
        // 1 = logged in
        if(AppController.getLoginState() != 1)
        {
            bus.post(new FetchErrorEvent());
            return;
        }

        AppController.fetchOlderActivities(
                getOldestTimestamp(),
                20,
                new ActivityListCallback()
                {
                    @Override
                    public void onActivitiesLoaded(List<ActivityItem> activityItems)
                    {
                        // An empty server response means there are no more items
                        hasMore = !activityItems.isEmpty();
                        processFetched(activityItems);
                    }

                    @Override
                    public void onError()
                    {
                        bus.post(new FetchErrorEvent());
                    }
                });
    }

    /**
     * Shared by both server directions. An empty result posts FeedUpdatedEvent at once so
     * listeners stop waiting; otherwise the items are mapped, saved and then merged by
     * onNewerPageLoaded, for older and newer fetches alike.
     */
    private void processFetched(List<ActivityItem> activityItems)
    {
        if(activityItems.isEmpty())
        {
            bus.post(new FeedUpdatedEvent());
        }
        else
        {
            disposables.add(
                    mapAndSortItems(activityItems)
                            .subscribe(loaded -> onNewerPageLoaded(loaded), error -> onNewerPageError(error))
            );
        }
    }

    /**
     * Called with a page of items loaded from the database.
     */
    private void onPageFetched(List<CallsignActivityItem> items)
    {
        if(items.isEmpty())
        {
            // If the database returned no items, we need to retrieve from server
            noMorePages = true;
            fetchFromServer();
        }
        else
        {
            // fetchPage has already sorted the page, so it is appended as is, without resorting
            // the whole list.
            this.items.addAll(items);
            bus.post(new FeedUpdatedEvent());
        }
    }

    private long getOldestTimestamp()
    {
        long oldestTimestamp = 0;
        if(!items.isEmpty())
        {
            // The list is kept newest first, so the last item holds the oldest timestamp and the
            // first item holds the newest.
            oldestTimestamp = items.get(items.size() - 1).getTimestamp();
        }
        return oldestTimestamp;
    }

    private long getNewestTimestamp()
    {
        long newestTimestamp = 0;
        if(!items.isEmpty())
        {
            newestTimestamp = items.get(0).getTimestamp();
        }
        return newestTimestamp;
    }

    private List<CallsignActivityItem> mapToCallsign(List<ActivityItem> activityItemList) throws Exception
    {
        return filterValid(mapper.toCallsignItems(activityItemList));
    }

    /**
     * Filters out activities with a timestamp of 0.
     */
    private static List<CallsignActivityItem> filterValid(List<CallsignActivityItem> callsignActivityItems)
    {
        List<CallsignActivityItem> validItems = new ArrayList<>(callsignActivityItems.size());
        for(CallsignActivityItem item : callsignActivityItems)
        {
            long timeStamp = item.getTimestamp();
            if(timeStamp == 0L)
            {
                // Such items are logged and left out of the result, so neither the list nor the
                // database receives them.
                Log.e(CLASS_TAG, "Activity item found without a timestamp" + item.toString());
            }
            else
            {
                validItems.add(item);
            }
        }
        return validItems;
    }

    /**
     * Items are not added here; loadOlderItems adds them in doOnSuccess before this runs, so
     * listeners see the filled list.
     */
    private void onOlderPageLoaded(List<CallsignActivityItem> loaded) throws Exception
    {
        bus.post(new FeedUpdatedEvent());
    }

    private void onOlderPageError(Throwable throwable) throws Exception
    {
        bus.post(new FetchErrorEvent());
    }

    private void onNewerPageLoaded(List<CallsignActivityItem> loaded) throws Exception
    {
        // Server results of either direction are appended and the whole list is resorted newest
        // first; with 9 and 5 held and 7 fetched, the list becomes 9, 7, 5.
        this.items.addAll(loaded);

        // The newer items could contain some items that are older than existing items
        Collections.sort(items, (o1, o2) -> {
            Long firstTimeStamp = o1.getTimestamp();
            return o2.getTimestamp().compareTo(firstTimeStamp);
        });

        bus.post(new FeedUpdatedEvent());
    }

    private void onNewerPageError(Throwable throwable) throws Exception
    {
        bus.post(new FetchErrorEvent());
    }

    /**
     * Loads up to 20 items from the database starting at the offset
     */
    private List requestPage(int offset) throws Exception
    {
        return api.getItems(offset, 20L);
    }

    /**
     * Loads items from the database starting at position == offset and limiting to
     * the pre-defined row count.
     */
    Single<List<CallsignActivityItem>> fetchPage(int offset)
    {
        //noinspection unchecked
        return Single.fromCallable(() -> requestPage(offset))
                .map(activityItems -> ActivityFeed.filterValid(activityItems))
                .map(SortActivitiesFunction.instance)
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.ui());
    }

    /**
     * Fetches a page of items from the database starting at position == offset.
     * If the database returns no items and there are probably more on the server, then retrieve from the server
     */
    public void loadNextPage()
    {
        // Once an older server fetch returns nothing, paging requests only report an error until
        // reset().
        if(!hasMore)
        {
            bus.post(new FetchErrorEvent());
            return;
        }

        if(!noMorePages)
        {
            // The offset is the number of items held, so with 40 items the next database page
            // starts at row 40.
            disposables.add(
                    fetchPage(items.size())
                            .subscribe(list -> onPageFetched(list))
            );
        }
        else
        {
            fetchFromServer();
        }
    }

    /**
     * Resets the feed and loads the first page of items from the database without falling back to the server.
     */
    public void loadOlderItems()
    {
        // Clearing first means repeated calls do not duplicate items.
        reset();

        // A database failure posts FetchErrorEvent. Unlike onPageFetched, an empty first page here
        // does not fall back to the server.
        disposables.add(
                fetchPage(0)
                        .doOnSuccess(items::addAll)
                        .subscribe(
                                loaded -> onOlderPageLoaded(loaded),
                                throwable -> onOlderPageError(throwable)
                        )
        );
    }

    /**
     * Fetches the activities from the server with a timestamp greater than that of
     * {@link #getNewestTimestamp()}.
     */
    public void refreshNewer()
    {
        // 1 = logged in
        if(AppController.getLoginState() != 1)
        {
            bus.post(new FetchErrorEvent());
            return;
        }

        // Newer results go through processFetched like older ones but leave hasMore untouched.
        AppController.fetchNewerActivities(
                getNewestTimestamp(),
                20,
                new ActivityListCallback()
                {
                    @Override
                    public void onActivitiesLoaded(List<ActivityItem> activityItems)
                    {
                        processFetched(activityItems);
                    }

                    @Override
                    public void onError()
                    {
                        bus.post(new FetchErrorEvent());
                    }
                });
    }

    /**
     * Resets the feed and clears the stored items
     */
    public Completable loadCached()
    {
        // Only the in-memory state is reset right away; the database is cleared on the io
        // scheduler when the returned Completable is subscribed.
        reset();

        return Completable.fromAction(api::clearAll)
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.ui());
    }

    /**
     * Maps and filters items from the server and saves them to the database
     */
    Single<List<CallsignActivityItem>> mapAndSortItems(List<ActivityItem> activityItemList)
    {
        //noinspection unchecked
        return Single.just(activityItemList)
                .map(list -> mapToCallsign(list))
                .map(new SaveActivitiesFunction(this))
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.ui());
    }

    public List<CallsignActivityItem> getItems()
    {
        return items;
    }

    public boolean isEmpty()
    {
        return items.isEmpty();
    }

    /**
     * Runs inside SaveActivitiesFunction on the io scheduler. It writes through api.insertAll and
     * returns the same list so the chain continues with it. Any exception, checked or not, is
     * rethrown unchanged so the Single emits it as an error.
     */
    public List saveItems(List items) {

        try
        {
            persistItems(items);
            return items;
        }
        catch (Throwable throwable)
        {
            throw rethrow(throwable);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // The cast to the type parameter is erased, so the original Throwable is thrown as is. The
        // declared RuntimeException is never returned; it only lets callers write "throw
        // rethrow(...)".
        throw (T) thrown;
    }
}
