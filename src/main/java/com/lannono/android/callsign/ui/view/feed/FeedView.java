/*
 * Drives a swipe-to-refresh list of activity items and forwards pull-to-refresh, item clicks and
 * load-more requests to a FeedListener. The context is held through a weak reference, so
 * getContext may return null, and openDetail then does nothing. Infinite scroll turns on the
 * refresh spinner before asking for more items, and that spinner doubles as the in-progress flag.
 * It is cleared through postRefreshing(false), and setCanLoadMore(false) stops further loads.
 */
package com.lannono.android.callsign.ui.view.feed;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.lannono.android.callsign.adapter.ActivityFeedAdapter;
import com.lannono.android.callsign.model.CallsignActivityItem;
import com.lannono.app.R;
import com.lannono.core.ui.activity.BaseActivity;
import com.lannono.core.util.CreatorUtil;
import com.lannono.core.util.type.BundleExtras;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FeedView {

  private WeakReference<Context> contextRef;

  private ListView listView;
  private SwipeRefreshLayout refreshLayout;

  private ActivityFeedAdapter adapter;

  private final FeedListener listener;
  /**
   * Starts true; once false, scrolling to the end no longer asks for more.
   */
  private boolean canLoadMore;

  public FeedView(BaseActivity activity, View view, FeedListener listener) {
    activity.setTitle(R.string.menu_activity_feed);

    this.contextRef = new WeakReference<Context>(activity);
    this.listener = listener;

    this.refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.activity_feed_swipe_refresh_layout);
    this.listView = (ListView) view.findViewById(android.R.id.list);
    this.canLoadMore = true;

    setup();
  }

  private void setup() {
    refreshLayout.setOnRefreshListener(listener::onRefresh);
    listView.setOnScrollListener(new InfiniteScrollListener());

    // The list starts empty; later data arrives through updateItems.
    initAdapter(new ArrayList<CallsignActivityItem>());
  }

  private void setRefreshing(boolean refreshing) {
    refreshLayout.setRefreshing(refreshing);
  }

  private void initAdapter(List<CallsignActivityItem> items) {
    adapter = new ActivityFeedAdapter(getContext(), items, listener::onItemClick);
    listView.setAdapter(adapter);
  }

  /**
   * Returns silently if the context is gone; otherwise the item travels to the new screen as an
   * intent extra.
   */
  public void openDetail(CallsignActivityItem item, Class<?> activityClass) {
    Context context = getContext();
    if (context == null) return;

    Intent intent = CreatorUtil.createIntent(context, activityClass);
    intent.putExtra(BundleExtras.ACTIVITY_ITEM, item);
    context.startActivity(intent);
  }

  public Context getContext() {
    return contextRef.get();
  }

  public void updateItems(List<CallsignActivityItem> items) {
    adapter.replaceItems(items);
  }

  public void setCanLoadMore(boolean canLoadMore) {
    this.canLoadMore = canLoadMore;
  }

  public void postRefreshing(boolean refreshing) {
    // View.post runs the change later on the UI thread, so this can be called from any thread.
    refreshLayout.post(() -> setRefreshing(refreshing));
  }

  public interface FeedListener {
    void onLoadMore();

    void onItemClick(CallsignActivityItem item);

    void onRefresh();
  }

  class InfiniteScrollListener implements ListView.OnScrollListener {

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

      // Example: a first visible index of 15 with 6 visible gives 21; with 21 items in total it
      // loads more. A list of 12 items never reaches 20, so it never triggers.
      final int lastItem = firstVisibleItem + visibleItemCount;
      //Only load more if we're at the end of the list, not loading already and at least 20 items are shown
      if (lastItem >= totalItemCount
          && totalItemCount > 0
          && lastItem >= 20
          && !refreshLayout.isRefreshing()
          && canLoadMore) {
        // Setting refreshing first makes the isRefreshing check fail on the following onScroll
        // calls, so one scroll burst asks only once.
        refreshLayout.setRefreshing(true);
        listener.onLoadMore();
      }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }
  }
}
