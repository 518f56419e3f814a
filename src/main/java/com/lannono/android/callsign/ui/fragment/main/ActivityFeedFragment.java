/*
 * Shows the activity feed screen. onCreateView inflates the layout, then onViewCreated builds an
 * ActivityFeedPresenter from the application's ActivityFeed and the app bus and attaches a new
 * FeedView to it. After that, lifecycle calls drive the presenter: a refresh on resume, a reset of
 * in-progress state on stop, and a detach when the view is destroyed. The presenter and
 * preferences are only assigned in onViewCreated, so onResume, onStop and onDestroyView depend on
 * it having run first.
 */
package com.lannono.android.callsign.ui.fragment.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannono.android.callsign.App;
import com.lannono.android.callsign.navigation.activityfeed.ActivityFeed;
import com.lannono.android.callsign.navigation.activityfeed.ActivityFeedPresenter;
import com.lannono.android.callsign.profile.fragment.BaseProfileFragment;
import com.lannono.android.callsign.ui.view.feed.FeedView;
import com.lannono.app.R;
import com.lannono.core.AppCore;
import com.lannono.core.helper.analytics.Screen;
import com.lannono.core.persistence.SettingsPreferences;

import app.ids.AppController;

public final class ActivityFeedFragment extends BaseProfileFragment {

    private ActivityFeedPresenter feedPresenter;
    private SettingsPreferences settingsPreferences;

    @Override
    protected String getProgressDialogTag() {
        return "ACTIVITY_ITEM_PROGRESS_TAG";
    }

    @Override
    public Screen getScreen() {
        return Screen.ACTIVITY;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        return inflater.inflate(R.layout.activity_feed, container, false);
    }

    @Override
    public void onDestroyView() {
        // The presenter lets go of its FeedView before super.onDestroyView runs, while that view's
        // hierarchy still exists.
        feedPresenter.detachView();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The refresh is skipped only when no screen lock is set and the screen-lock dialog has
        // not been dismissed. Every other combination reaches refreshIfIdle.
        if (!AppController.isScreenLockSet() && !settingsPreferences.isScreenLockDialogDismissed()) {
            return;
        }
        feedPresenter.refreshIfIdle();
    }

    @Override
    public void onStop() {
        feedPresenter.resetInProgress();
        super.onStop();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        settingsPreferences = new SettingsPreferences(AppCore.getSharedPreferences());

        ActivityFeed feed = ((App) getActivity().getApplication()).getActivityFeed();
        feedPresenter = new ActivityFeedPresenter(feed, AppController.getBus());

        FeedView feedView = new FeedView(getBaseActivity(), view, feedPresenter);
        feedPresenter.attachView(feedView);
    }
}
