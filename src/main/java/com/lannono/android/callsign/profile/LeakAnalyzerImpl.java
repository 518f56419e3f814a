/*
 * Adapts the LeakAnalyzer interface to LeakCanary. init installs it and keeps the returned
 * RefWatcher, which watch uses, so init must run before watch.
 */
package com.lannono.android.callsign.profile;

import android.app.Application;
import android.content.Context;

import com.lannono.core.helper.LeakAnalyzer;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

public class LeakAnalyzerImpl implements LeakAnalyzer
{
    private RefWatcher refWatcher;

    @Override
    public void init(Application application)
    {
        refWatcher = LeakCanary.install(application);
    }

    @Override
    public boolean isInAnalyzerProcess(Context context)
    {
        return LeakCanary.isInAnalyzerProcess(context);
    }

    @Override
    public void watch(Object object)
    {
        refWatcher.watch(object);
    }
}
