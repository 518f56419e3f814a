package com.lannono.sdk.internal;

import android.app.WallpaperManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.view.accessibility.AccessibilityManager;

import java.util.Locale;

/**
 * The device information reader of the sensor session (SensorDataCollector): a {@link DeviceInfoCollector} over
 * the same device services, with the device checks on.
 */
class DeviceProfileCollector extends DeviceInfoCollector {

    DeviceProfileCollector(Context context, Object builder, ContentResolver contentResolver,
                           TelephonyManager telephonyManager, WifiManager wifiManager,
                           BluetoothAdapter bluetoothAdapter, Locale locale, WallpaperManager wallpaperManager) {
        super(context, contentResolver, builder, telephonyManager, wifiManager, bluetoothAdapter, locale,
                wallpaperManager, (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE),
                DeviceSecurityChecker.create(context, true), null, new RxSchedulerProvider());
    }
}
