package com.lannono.android.callsign;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lannono.android.callsign.di.storage.ActivityItemDao;
import com.lannono.android.callsign.logging.FirebaseAnalyticsProvider;
import com.lannono.android.callsign.logging.FlowLogger;
import com.lannono.android.callsign.navigation.activityfeed.ActivityFeed;
import com.lannono.android.callsign.profile.LeakAnalyzerImpl;
import com.lannono.app.R;
import com.lannono.core.AppCore;
import com.lannono.core.helper.LeakAnalyzer;
import com.lannono.core.helper.analytics.AnalyticsProvider;
import com.lannono.sdk.internal.DatabaseHelperHolder;

/**
 * The Callsign application: sets up the SDK core with the app's analytics, flow logging and leak analysis,
 * and keeps the activity feed that the feed screen shows.
 */
public class App extends Application {

    private ActivityFeed activityFeed;

    @Override
    public void onCreate() {
        super.onCreate();

        LeakAnalyzer leakAnalyzer = new LeakAnalyzerImpl();
        if (leakAnalyzer.isInAnalyzerProcess(this)) {
            // This process is dedicated to LeakCanary's heap analysis.
            return;
        }

        boolean logEnabled = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        AnalyticsProvider.Builder analyticsBuilder = new AnalyticsProvider.Builder();
        if (logEnabled) {
            analyticsBuilder.enableLog();
        }

        AppCore.init(this,
                new FirebaseAnalyticsProvider(analyticsBuilder, FirebaseAnalytics.getInstance(this)),
                new FlowLogger(this, System.getProperty("callsign.sentry_dsn", getString(R.string.app_sentry_dsn)), logEnabled),
                leakAnalyzer);
    }

    /**
     * @return the activity feed shared by the screens, backed by the app database and the SDK's bus
     */
    public synchronized ActivityFeed getActivityFeed() {
        if (activityFeed == null) {
            ActivityItemDao dao = new ActivityItemDao(DatabaseHelperHolder.getInstance().acquire());
            activityFeed = new ActivityFeed(dao, AppCore.getBus());
        }
        return activityFeed;
    }
}
