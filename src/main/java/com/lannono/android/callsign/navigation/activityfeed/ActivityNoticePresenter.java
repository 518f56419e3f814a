/*
 * Loads the notice for one activity item into an OtherDetailView through
 * AppController.fetchNotice, with NoticeCallback switching the view to HTML or an error. The same
 * load runs from load() and from each retry click. It is refused with an error when the item's
 * action URI yields no notice id.
 */
package com.lannono.android.callsign.navigation.activityfeed;

import android.text.TextUtils;
import android.view.View;

import app.ids.AppController;
import app.callbacks.GenericCallback;

import com.lannono.android.callsign.model.CallsignActivityItem;
import com.lannono.android.callsign.ui.view.detail.OtherDetailView;
import com.lannono.core.util.Log;

/**
 * Loads an activity notice
 */
public class ActivityNoticePresenter implements NoticeContract
{
    private final static String TAG = "com.lannono.android.callsign.g.b.s";
    private final OtherDetailView view;

    private final CallsignActivityItem item;
    NoticeCallback callback = new NoticeCallback();

    public ActivityNoticePresenter(OtherDetailView view, CallsignActivityItem item)
    {
        this.view = view;
        this.item = item;
    }

    private void loadNotice()
    {
        String noticeId = extractNoticeId();
        if (TextUtils.isEmpty(noticeId))
        {
            Log.e(TAG, "Cannot fetch activity notice without noticeId");
            // The error goes through the callback, so the view shows its error state and the retry
            // listener stays usable.
            callback.onError();
            return;
        }
        view.showLoading();
        // The site id and the full action URI are sent; the extracted id only decides whether the
        // request is made.
        AppController.fetchNotice(item.getSiteId(), item.getActionUri(), callback);
    }

    /**
     * Extracts the last path segment of the activity action from the URI
     */
    private String extractNoticeId()
    {
        String noticeId = null;
        String actionUri = this.item.getActionUri();

        if (!TextUtils.isEmpty(actionUri))
        {
            // String.split drops trailing empty strings, so "notices/42/" also yields "42", while
            // "/" yields no segments and the id stays null.
            String[] segments = actionUri.split("/");
            if (segments.length >= 1)
            {
                noticeId = segments[segments.length - 1];
            }
        }

        return noticeId;
    }

    final View.OnClickListener clickListener = new ClickRetryListener();

    @Override
    public void load()
    {
        // The retry listener is registered before the first load so a failure can be retried from
        // the view.
        view.setRetryClickListener(clickListener);
        loadNotice();
    }

    private class ClickRetryListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            loadNotice();
        }
    }

    protected class NoticeCallback implements GenericCallback<String>
    {

        @Override
        public void onStart()
        {
            view.showError();
        }

        @Override
        public void onSuccess(String response)
        {
            view.showHtml(response);
        }

        @Override
        public void onError()
        {
            view.showError();
        }
    }

}
