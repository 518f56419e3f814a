package com.lannono.android.callsign.profile;

/**
 * Controls the content and loading indicator of a refreshable view
 */
public class RefreshController
{
    /**
     * Records whether the view was still refreshing when a refresh was reported finished.
     */
    private boolean pendingRefresh = false;

    public interface RefreshView
    {
        boolean isRefreshing();
        void setLoadingIndicator(boolean loading);
        void showContent();
        void showEmpty();
        void showError();
        boolean isEmpty();
    }

    private RefreshView view;

    public RefreshController(RefreshView view)
    {
        this.view = view;
    }

    /**
     * Call this when the data required to populate the view is requested
     */
    public void onLoadRequested()
    {
        // An empty view shows empty even if a refresh is pending.
        if(view.isEmpty())
        {
            view.showEmpty();
        }
        else
        {
            if(pendingRefresh)
            {
                view.showError();
            }
            else
            {
                view.showContent();
            }
        }
    }

    /**
     * Call this when the refresh is finished or started
     */
    public void setRefreshing(boolean refreshing)
    {
        if(refreshing)
        {
            view.setLoadingIndicator(true);
        }
        else
        {
            // On finish the indicator follows the view's own state rather than turning off.
            pendingRefresh = view.isRefreshing();
            view.setLoadingIndicator(view.isRefreshing());
        }
    }

}
