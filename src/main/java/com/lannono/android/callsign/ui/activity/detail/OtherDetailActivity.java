package com.lannono.android.callsign.ui.activity.detail;

import android.os.Bundle;

import com.lannono.android.callsign.model.CallsignActivityItem;
import com.lannono.android.callsign.navigation.activityfeed.ActivityNoticePresenter;
import com.lannono.android.callsign.ui.activity.CallsignActivity;
import com.lannono.android.callsign.ui.view.detail.OtherDetailView;
import com.lannono.core.helper.analytics.Screen;
import com.lannono.core.util.type.BundleExtras;

/**
 * Details of a notice from the activity feed, as the HTML that its site serves.
 */
public final class OtherDetailActivity extends CallsignActivity {

    @Override
    public Screen getScreen() {
        return Screen.ACTIVITY_CORPORATE_DETAIL;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CallsignActivityItem item = (CallsignActivityItem) getParcelableExtra(BundleExtras.ACTIVITY_ITEM);
        if (item == null) {
            finishStartingActivity();
            return;
        }
        OtherDetailView view = new OtherDetailView(this);
        addCallsignUpButton();
        new ActivityNoticePresenter(view, item).load();
    }
}
