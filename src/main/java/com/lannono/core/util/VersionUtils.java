/*
 * Answers two kinds of version question: whether the device runs at least a given Android API
 * level, and whether the app or SDK version has moved on since it was last stored. The current
 * version comes from AppCore and the stored one from the injected KeyStorage. Both are read from
 * the SDK side when AppCore reports SDK use, and from the app side otherwise.
 */
package com.lannono.core.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.lannono.core.AppCore;
import com.lannono.cryptolib.KeyStorage;
import com.lannono.sdk.internal.Version;

public class VersionUtils {

    private final KeyStorage keyStorage;
    /**
     * Returned by getAppVersion when no Context is available yet.
     */
    private static final int VERSION_UNKNOWN = 0;

    public VersionUtils(KeyStorage keyStorage) {
        this.keyStorage = keyStorage;
    }

    public static boolean isAtLeastLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isAtLeastNougat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * Reads the running package's versionCode through PackageManager. Returns 0 when AppCore has
     * no Context, and rethrows NameNotFoundException unchecked so callers need no try block.
     */
    public static int getAppVersion() {
        try {
            Context context = AppCore.getContext();
            if (context == null) return VERSION_UNKNOWN;

            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    public Version getNewVersion() {
        return Version.parse(AppCore.isAppUsingCallsignSdk() ? AppCore.getSdkVersion() : AppCore.getAppVersion());
    }

    /**
     * Uses the same SDK-or-app test as getNewVersion, so the comparison always pairs matching
     * kinds of version.
     */
    public Version getOldVersion() {
        return Version.parse(AppCore.isAppUsingCallsignSdk() ? keyStorage.getSdkVersion() : keyStorage.getAppVersion());
    }

    public boolean hasVersionChanged() {
        Version newVersion = getNewVersion();
        return hasVersionChanged(getOldVersion(), newVersion);
    }

    public boolean isAtLeastMarshmallow() {
        return android.os.Build.VERSION.SDK_INT >= 23;
    }

    public static boolean isAtLeastM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isAtLeastOreo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * A null on either side counts as changed, so a never-stored version reports true. Otherwise
     * only a compareVersions result of exactly 1 counts; equal or any other result gives false.
     */
    private boolean hasVersionChanged(Version oldVersion, Version newVersion) {
        return newVersion == null || oldVersion == null || newVersion.compareVersions(oldVersion) == 1;
    }

    public static boolean isAtLeastJellyBeanMr1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public static boolean isAtLeastJellyBeanMr2() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static boolean isAtLeastKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isAtLeastKitKatWatch() {
        // API level 20 is KITKAT_WATCH.
        return Build.VERSION.SDK_INT >= 20;
    }

}
