package com.lannono.android.callsign.di.helpers;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lannono.core.AppCore;

/**
 * The app's version as shown to the user and sent to support.
 */
public final class AppVersion {

    private AppVersion() {
    }

    /**
     * @return the version name followed by the version code, e.g. "4.8.0 (480)"
     */
    public static String getFullVersion() {
        Context context = AppCore.getContext();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName + " (" + info.versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
            return AppCore.getAppVersion();
        }
    }
}
