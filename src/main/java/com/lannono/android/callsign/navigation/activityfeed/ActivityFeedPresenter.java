/*
 * Connects a FeedView to an ActivityFeed. It starts loads in response to view callbacks and
 * updates the view when the feed posts FeedUpdatedEvent or FetchErrorEvent on the Bus. LoadState
 * keeps loads from overlapping: a load starts only from IDLE, and every feed event returns the
 * state to IDLE. When attached to an empty feed while logged in, it loads cached items first; once
 * they arrive, a server refresh follows automatically. Transaction events track whether a
 * transaction is running and whether a transaction fetch may be retried.
 */
package com.lannono.android.callsign.navigation.activityfeed;

import android.content.Context;

import app.ids.AppController;

import com.lannono.android.callsign.di.CryptoInitializer;
import com.lannono.android.callsign.di.helpers.ActivityDetailRouter;
import com.lannono.android.callsign.model.CallsignActivityItem;
import com.lannono.android.callsign.ui.view.feed.FeedView;
import com.lannono.android.callsign.ui.view.feed.FeedView.FeedListener;
import com.lannono.core.callback.TransactionLoadingCallback;
import com.lannono.core.event.Bus;
import com.lannono.core.event.TransactionFetchFailureEvent;
import com.lannono.core.event.TransactionFinishedEvent;
import com.lannono.core.event.TransactionInProgressEvent;

import java.util.Objects;

/**
 * Presenter for the {@link FeedView} which connects the view to an {@link ActivityFeed}
 */
public class ActivityFeedPresenter implements FeedListener
{
    private final ActivityFeed owner;
    private FeedView view;

    private final Bus.Subscriber bus;

    /**
     * States for loading items.
     * IDLE = not currently loading
     * LOADING = loading items from the database when the feed is first attached
     * REFRESHING = fetching newer or further activities
     */
    private enum LoadState {IDLE, LOADING, REFRESHING}
    private LoadState state = LoadState.IDLE;

    /**
     * Cleared by a TransactionFetchFailureEvent or by the fetch callback's onError.
     */
    private boolean retryAllowed = true;
    private boolean transactionInProgress;

    public ActivityFeedPresenter(ActivityFeed feed, Bus bus)
    {
        owner = feed;
        this.bus = bus.createSubscriber();
        this.bus.subscribe(event -> onFetchFailed(event), TransactionFetchFailureEvent.class);
        this.bus.subscribe(event -> onTransactionInProgress(event), TransactionInProgressEvent.class);
        this.bus.subscribe(event -> onTransactionFinished(event), TransactionFinishedEvent.class);
        this.bus.subscribe(updated -> onFeedUpdated(updated), FeedUpdatedEvent.class);
        this.bus.subscribe(error -> onFetchError(error), FetchErrorEvent.class);
    }

    private void loadTransactions()
    {
        Objects.requireNonNull(view);

        CryptoInitializer.initialize();
        Context context = view.getContext();

        // When the previous fetch failed or the view has no context, this call skips the fetch and
        // sets retryAllowed back to true, so only the next call after a failure is skipped.
        if(retryAllowed && context != null)
        {
            AppController.fetchTransactions(
                    context,
                    new TransactionLoadingCallback() {
                        @Override
                        public void onTransactionNotAvailable()
                        {

                        }

                        @Override
                        public void onTransactionLoaded()
                        {

                        }

                        @Override
                        public void onError()
                        {
                            retryAllowed = false;
                        }
                    });
        }
        else
        {
            retryAllowed = true;
        }
    }

    private void onFetchFailed(TransactionFetchFailureEvent event)
    {
        retryAllowed = false;
    }

    private void onTransactionInProgress(TransactionInProgressEvent event)
    {
        transactionInProgress = true;
    }

    private void onTransactionFinished(TransactionFinishedEvent event)
    {
        transactionInProgress = false;
    }

    private void onFeedUpdated(FeedUpdatedEvent event)
    {
        onLoadSucceeded();
    }

    private void onFetchError(FetchErrorEvent event)
    {
        onLoadFailed();
    }

    private void onLoadFailed()
    {
        // Events that arrive while no view is attached are ignored and leave the state unchanged.
        if (view == null)
        {
            return;
        }

        view.postRefreshing(false);
        state = LoadState.IDLE;
    }

    private void onLoadSucceeded()
    {
        if (view == null)
        {
            return;
        }

        view.updateItems(owner.getItems());
        view.postRefreshing(false);
        view.setCanLoadMore(owner.hasMorePages());

        // LOADING means the cached database load from attachView has finished; switching to IDLE
        // first lets onRefresh pass its IDLE check and fetch newer items from the server.
        if (state == LoadState.LOADING)
        {
            state = LoadState.IDLE;
            onRefresh();
        }
        else
        {
            state = LoadState.IDLE;
        }
    }

    @Override
    public void onLoadMore()
    {
        Objects.requireNonNull(view);

        // Ignored while any load is running or once the feed reports no more pages.
        if (state == LoadState.IDLE && owner.hasMorePages())
        {
            owner.loadNextPage();
            state = LoadState.REFRESHING;
        }
    }

    @Override
    public void onItemClick(CallsignActivityItem item)
    {
        Objects.requireNonNull(view);

        // Items whose normalized type has no detail screen do nothing when clicked.
        Class detailClass = ActivityDetailRouter.getDetailActivity(item.getNormalizedType());

        if(detailClass != null)
        {
            view.openDetail(item, detailClass);
        }
    }

    @Override
    public void onRefresh()
    {
        Objects.requireNonNull(view);

        if(state == LoadState.IDLE)
        {
            state = LoadState.REFRESHING;
            view.postRefreshing(true);

            owner.refreshNewer();

            loadTransactions();
        }

    }

    public void attachView(FeedView view)
    {
        this.view = view;

        Objects.requireNonNull(view);

        if(owner.isEmpty())
        {
            // 1 = logged in
            if (AppController.getLoginState() == 1)
            {
                state = LoadState.LOADING;
                this.view.postRefreshing(true);
                owner.loadOlderItems();
            }
        }
        else
        {
            // A feed that already holds items is shown as is, without reloading.
            view.updateItems(owner.getItems());
        }
    }

    public void detachView()
    {
        view = null;
        bus.unSubscribeAll();
    }

    public void refreshIfIdle()
    {
        // Unlike onRefresh, this shows no refreshing indicator, and it also waits until no
        // transaction is in progress.
        if(!transactionInProgress && state == LoadState.IDLE)
        {
            state = LoadState.REFRESHING;
            owner.refreshNewer();
            loadTransactions();
        }
    }

    public void resetInProgress()
    {
        // Clears the flag without a TransactionFinishedEvent, letting refreshIfIdle run again.
        transactionInProgress = false;
    }

}
