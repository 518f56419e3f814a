package com.lannono.sdk.internal;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.FeatureInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.accessibility.AccessibilityManager;

import io.reactivex.Single;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reads the device information of a collection event (DeviceInfoCollector2): language, model, OS, network,
 * storage, lock screen, input method, accessibility services and system features. A value that cannot be
 * read carries the reason in its error.
 */
class DeviceInfoCollector {

    private final Context context;
    private final ContentResolver contentResolver;
    private final TelephonyManager telephonyManager;
    private final WifiManager wifiManager;
    private final BluetoothAdapter bluetoothAdapter;
    private final Locale locale;
    private final WallpaperManager wallpaperManager;
    private final AccessibilityManager accessibilityManager;
    private final DeviceSecurityChecker deviceSecurityChecker;
    private final SettingsSource schedulers;

    DeviceInfoCollector(Context context, ContentResolver contentResolver, Object builder,
                        TelephonyManager telephonyManager, WifiManager wifiManager, BluetoothAdapter bluetoothAdapter,
                        Locale locale, WallpaperManager wallpaperManager, AccessibilityManager accessibilityManager,
                        DeviceSecurityChecker deviceSecurityChecker, Object updateNotificationManager,
                        SettingsSource schedulers) {
        this.context = context;
        this.contentResolver = contentResolver;
        this.telephonyManager = telephonyManager;
        this.wifiManager = wifiManager;
        this.bluetoothAdapter = bluetoothAdapter;
        this.locale = locale;
        this.wallpaperManager = wallpaperManager;
        this.accessibilityManager = accessibilityManager;
        this.deviceSecurityChecker = deviceSecurityChecker;
        this.schedulers = schedulers;
    }

    final Single<DeviceInfo> collect(CollectionSettings settings) {
        return Single.fromCallable(this::readDeviceInfo).subscribeOn(schedulers.getDeviceInfo());
    }

    private DeviceInfo readDeviceInfo() {
        long start = System.currentTimeMillis();
        DeviceInfo info = new DeviceInfo();
        info.setLanguage(value(locale.toString()))
                .setModel(value(Build.MODEL))
                .setBrand(value(Build.BRAND))
                .setOs(value(Build.VERSION.RELEASE))
                .setKernelVersion(value(System.getProperty("os.version")))
                .setHttpUserAgent(value(System.getProperty("http.agent")))
                .setInputMethod(readSecureSetting(Settings.Secure.DEFAULT_INPUT_METHOD))
                .setIsScreenLockEnabled(value(String.valueOf(deviceSecurityChecker.getCheckable().isChecked())))
                .setSimState(readSimState())
                .setBtMac(readBluetoothAddress())
                .setFeatures(readFeatures());
        readWifi(info);
        readStorage(info);
        info.setRootCheck(deviceSecurityChecker.getRootCheck().getName(deviceSecurityChecker.getRootCheck().isRooted()));
        info.setAccessibilityServices(readAccessibilityServices());
        info.setWallpaper(value(wallpaperManager != null && wallpaperManager.getWallpaperInfo() != null
                ? wallpaperManager.getWallpaperInfo().getPackageName() : null));
        info.setCollectionDuration(System.currentTimeMillis() - start);
        return info;
    }

    private static StringValue value(String value) {
        StringValue stringValue = new StringValue();
        stringValue.setValue(value);
        return stringValue;
    }

    private static StringValue error(Exception e) {
        StringValue stringValue = new StringValue();
        stringValue.setError(e.getClass().getSimpleName() + ": " + e.getMessage());
        return stringValue;
    }

    private StringValue readSecureSetting(String name) {
        try {
            return value(Settings.Secure.getString(contentResolver, name));
        } catch (Exception e) {
            return error(e);
        }
    }

    private StringValue readSimState() {
        if (telephonyManager == null) {
            return value(null);
        }
        return value(String.valueOf(telephonyManager.getSimState()));
    }

    @SuppressLint("HardwareIds")
    private StringValue readBluetoothAddress() {
        try {
            return value(bluetoothAdapter != null ? bluetoothAdapter.getAddress() : null);
        } catch (SecurityException e) {
            return error(e);
        }
    }

    private void readWifi(DeviceInfo info) {
        try {
            WifiInfo wifiInfo = wifiManager != null ? wifiManager.getConnectionInfo() : null;
            info.setCurrentWifiSsid(value(wifiInfo != null ? wifiInfo.getSSID() : null))
                    .setCurrentWifiBssid(value(wifiInfo != null ? wifiInfo.getBSSID() : null));
        } catch (SecurityException e) {
            info.setCurrentWifiSsid(error(e)).setCurrentWifiBssid(error(e));
        }
    }

    private void readStorage(DeviceInfo info) {
        File data = Environment.getDataDirectory();
        StatFs internal = new StatFs(data.getPath());
        info.setInternalStorageSize(value(String.valueOf(internal.getTotalBytes())))
                .setInternalStorageFree(internal.getAvailableBytes());
        File external = Environment.getExternalStorageDirectory();
        if (external != null && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            StatFs stat = new StatFs(external.getPath());
            info.setExternalStorageSize(value(String.valueOf(stat.getTotalBytes())))
                    .setExternalStorageFree(stat.getAvailableBytes());
        }
    }

    private String[] readAccessibilityServices() {
        if (accessibilityManager == null) {
            return new String[0];
        }
        List<AccessibilityServiceInfo> services =
                accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
        String[] ids = new String[services.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = services.get(i).getId();
        }
        return ids;
    }

    private List<DeviceFeature> readFeatures() {
        List<DeviceFeature> features = new ArrayList<>();
        FeatureInfo[] available = context.getPackageManager().getSystemAvailableFeatures();
        if (available != null) {
            for (FeatureInfo featureInfo : available) {
                if (featureInfo.name != null) {
                    DeviceFeature feature = new DeviceFeature(featureInfo.name);
                    feature.setValue(String.valueOf(true));
                    features.add(feature);
                }
            }
        }
        return features;
    }
}
