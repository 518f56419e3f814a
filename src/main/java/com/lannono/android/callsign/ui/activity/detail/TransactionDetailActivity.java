package com.lannono.android.callsign.ui.activity.detail;

import android.os.Bundle;

import com.lannono.android.callsign.model.CallsignActivityItem;
import com.lannono.android.callsign.navigation.activityfeed.RequestPresenter;
import com.lannono.android.callsign.ui.activity.CallsignActivity;
import com.lannono.android.callsign.ui.view.detail.TransactionDetailView;
import com.lannono.core.helper.analytics.Screen;
import com.lannono.core.util.type.BundleExtras;

/**
 * Details of a request from the activity feed: the item, then the response, website and description that the
 * site reports.
 */
public final class TransactionDetailActivity extends CallsignActivity {

    @Override
    public Screen getScreen() {
        return Screen.ACTIVITY_TRANSACTION_DETAIL;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CallsignActivityItem item = (CallsignActivityItem) getParcelableExtra(BundleExtras.ACTIVITY_ITEM);
        if (item == null) {
            finishStartingActivity();
            return;
        }
        TransactionDetailView view = new TransactionDetailView(this);
        addCallsignUpButton();
        new RequestPresenter(view, item).load();
    }
}
