package com.lannono.sdk.internal;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.annotation.SuppressLint;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOperator;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import com.lannono.core.util.integrity.RootCheck;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

public class DeviceInfoCollector {
    private static final String TAG = DeviceInfoCollector.class.getName();
    private static String playServicesError = "Problem with Google Play Services";
    private final Object configTarget;

    private final SettingsSource settingsSource;

    final Context context;
    final ContentResolver contentResolver;
    final TelephonyManager telephonyManager;
    final WifiManager wifiManager;
    final BluetoothAdapter bluetoothAdapter;
    private final DeviceSecurityChecker securityChecker;
    private final WallpaperManager wallpaperManager;
    private final Locale locale;
    private AccessibilityManager accessibilityManager;
    private final Object reflectiveTarget;

    public DeviceInfoCollector(
        Context context, ContentResolver contentResolver, Object reflectiveTarget, TelephonyManager telephonyManager,
        WifiManager wifiManager, BluetoothAdapter bluetoothAdapter, Locale locale,
        WallpaperManager wallpaperManager, AccessibilityManager accessibilityManager,
        DeviceSecurityChecker securityChecker, Object configTarget, SettingsSource settingsSource
    ) {
        this.context = context;
        this.reflectiveTarget = reflectiveTarget;
        this.telephonyManager = telephonyManager;
        this.wifiManager = wifiManager;
        this.bluetoothAdapter = bluetoothAdapter;
        this.locale = locale;
        this.wallpaperManager = wallpaperManager;
        this.contentResolver = contentResolver;
        this.accessibilityManager = accessibilityManager;
        this.securityChecker = securityChecker;
        this.configTarget = configTarget;
        this.settingsSource = settingsSource;
    }

    private Function<DeviceInfo, DeviceInfo> rootCheckStep(
        final CollectionSettings settings,
        final long start
    ) {
        return new Function<DeviceInfo, DeviceInfo>() {
            @Override
            public DeviceInfo apply(DeviceInfo deviceInfo) throws Exception {
                return applyRootCheck(settings, start, deviceInfo);
            }
        };
    }

    private StringValue collectBrand() {
        StringValue stringValue = new StringValue();
        stringValue.setValue(transformString(getBrand()));
        return stringValue;
    }

    private StringValue collectKernelVersion() {
        StringValue stringValue = new StringValue();
        stringValue.setValue(transformString(getOsVersionProperty()));
        return stringValue;
    }

    private StringValue collectWifiSsid() {
        StringValue stringValue = new StringValue();
        fillWifiSsid(stringValue);
        return stringValue;
    }

    private StringValue collectSimState() {
        StringValue stringValue = new StringValue();
        stringValue.setValue(getSimStateName());
        return stringValue;
    }

    private StringValue collectAdvertisingId() {
        StringValue stringValue = new StringValue();
        try {
            AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(
                context);
            if (advertisingIdInfo != null) {
                stringValue.setValue(transformString(advertisingIdInfo.getId()));
            }
        } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
            stringValue.setError(playServicesError);
        }
        return stringValue;
    }

    private StringValue collectInputMethod() {
        StringValue stringValue = new StringValue();
        stringValue.setValue(transformString(getDefaultInputMethod()));
        return stringValue;
    }

    private StringValue collectWifiSleepPolicy() {
        StringValue stringValue = new StringValue();
        if (Build.VERSION.SDK_INT >= 17) {
            try {
                int wifiSleepPolicy = Settings.Global.getInt(
                    contentResolver,
                    Settings.Global.WIFI_SLEEP_POLICY
                );
                switch (wifiSleepPolicy) {
                    case Settings.Global.WIFI_SLEEP_POLICY_NEVER:
                        stringValue.setValue("WIFI_ON_DURING_SLEEP");
                        break;
                    case Settings.Global.WIFI_SLEEP_POLICY_DEFAULT:
                        stringValue.setValue("WIFI_OFF_DURING_SLEEP");
                        break;
                    case Settings.Global.WIFI_SLEEP_POLICY_NEVER_WHILE_PLUGGED:
                        stringValue.setValue("WIFI_ON_WHILE_PLUGGED");
                        break;
                    default:
                        stringValue.setValue(String.valueOf(wifiSleepPolicy));
                        break;
                }
                transformValue(stringValue);
            } catch (Settings.SettingNotFoundException e) {
                stringValue.setError("Value not available");
            }
        } else {
            stringValue.setError("Requires API >= 17");
        }
        return stringValue;
    }

    private String[] getAccessibilityServiceIds() {
        if (accessibilityManager != null) {
            List<AccessibilityServiceInfo> serviceInfoList =
                accessibilityManager.getInstalledAccessibilityServiceList();
            String[] a11yServiceIds = new String[serviceInfoList.size()];

            for (int i = 0; i < a11yServiceIds.length; i++) {
                a11yServiceIds[i] = transformString(serviceInfoList.get(i).getId());
            }

            return a11yServiceIds;
        }
        return new String[0];
    }

    private PackageInfo[] getInstalledPackages() {
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return new PackageInfo[0];
        }

        List<ApplicationInfo> applicationInfos = packageManager
            .getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES | PackageManager.GET_META_DATA);

        if (applicationInfos == null || applicationInfos.isEmpty()) {
            return new PackageInfo[0];
        }

        PackageInfo[] packageInfos = new PackageInfo[applicationInfos.size()];

        for (int i = 0; i < packageInfos.length; i++) {
            ApplicationInfo app = applicationInfos.get(i);
            packageInfos[i] = new PackageInfo(transformString(app.packageName),
                getVersionCode(packageManager, app.packageName));
        }

        return packageInfos;
    }

    private StringValue collectModel() {
        StringValue stringValue = new StringValue();
        stringValue.setValue(transformString(getDeviceModel()));
        return stringValue;
    }

    @SuppressLint("HardwareIds")
    private StringValue collectBluetoothMac() {
        StringValue stringValue = new StringValue();
        try {
            if (bluetoothAdapter != null) {
                stringValue.setValue(transformString(bluetoothAdapter.getAddress()));
            } else {
                stringValue.setError("Collector failure");
            }
        } catch (SecurityException e) {
        } // ignore
        return stringValue;
    }

    private StringValue collectExternalStorageSize() {
        StringValue stringValue = new StringValue();
        stringValue.setValue(String.valueOf(getExternalStorageTotal()));
        transformValue(stringValue);
        return stringValue;
    }

    private static boolean isEnabled(CollectionSettings settings, long start, String name) {
        List<String> switches = settings.getSwitches();
        return isWithinTimeout(settings, start) && switches != null && switches.contains(name);
    }

    private StringValue collectWifiBssid() {
        StringValue stringValue = new StringValue();
        try {
            if (wifiManager != null) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    stringValue.setValue(transformString(wifiInfo.getBSSID()));
                } else {
                    stringValue.setError("Value not available");
                }
            } else {
                stringValue.setError("Collector failure");
            }
        } catch (SecurityException e) {
        } // ignore
        return stringValue;
    }

    private String getRootCheckName() {
        RootCheck rootCheck = securityChecker.getRootCheck();
        return rootCheck.getName(rootCheck.isRooted());
    }

    private StringValue collectHttpUserAgent() {
        StringValue stringValue = new StringValue();
        stringValue.setValue(transformString(getHttpUserAgent()));
        return stringValue;
    }

    private VersionResult collectScreenLockSet() {
        VersionResult result = new VersionResult();
        result.setValue(securityChecker.getCheckable().isChecked());
        return result;
    }

    private StringValue collectScreenLockTimeout() {
        StringValue stringValue = new StringValue();
        stringValue.setValue(transformString(String.valueOf(getScreenOffTimeout())));
        return stringValue;
    }

    private StringValue transformValue(StringValue stringValue) {
        String value = stringValue.getValue();
        if (value != null) {
            stringValue.setValue(transformString(value));
        }
        return stringValue;
    }

    private AccessibilityOptions getAccessibilityOptions() {
        AccessibilityOptions accessibilityOptions = new AccessibilityOptions();

        if (accessibilityManager != null) {
            accessibilityOptions.setAccessibilityEnabled(
                accessibilityManager.isEnabled());
            accessibilityOptions.setTouchExplorationEnabled(
                accessibilityManager.isTouchExplorationEnabled());
        }

        return accessibilityOptions;
    }

    private NetworkInterfaceInfo[] getNetworkInterfaceInfos() {
        NetworkInterfaceInfo[] networkInterfacesInfoList = new NetworkInterfaceInfo[0];

        try {
            List<NetworkInterface> networkInterfaces =
                Collections.list(NetworkInterface.getNetworkInterfaces());

            List<NetworkInterfaceInfo> list =
                new ArrayList<>(networkInterfaces.size());

            for (NetworkInterface networkInterface : networkInterfaces) {
                String name = networkInterface.getName();
                String macAddressCandidate = getHardwareAddress(networkInterface);
                String ipAddressCandidate = getFirstIpAddress(networkInterface);

                if (!TextUtils.isEmpty(macAddressCandidate) ||
                    !TextUtils.isEmpty(ipAddressCandidate)
                ) {
                    NetworkInterfaceInfo info = new NetworkInterfaceInfo(
                        name, transformString(macAddressCandidate), ipAddressCandidate
                    );
                    list.add(info);
                }
            }

            networkInterfacesInfoList =
                list.toArray(networkInterfacesInfoList);
        } catch (SocketException e) {
        } // ignore

        return networkInterfacesInfoList;
    }

    private StringValue collectOs() {
        StringValue osVersion = new StringValue();
        osVersion.setValue(transformString(getOsVersion()));

        return osVersion;
    }

    private VersionResult collectPasswordVisibility() {
        VersionResult result = new VersionResult();
        result.setValue(isPasswordVisible());

        return result;
    }

    private StringValue collectWallpaper() {
        StringValue stringValue = new StringValue();
        if (wallpaperManager != null) {
            WallpaperInfo wallpaperInfo = wallpaperManager.getWallpaperInfo();
            if (wallpaperInfo != null) {
                stringValue.setValue(transformString(wallpaperInfo.toString()));
            } else {
                Drawable wallpaperDrawable = wallpaperManager.getDrawable();
                if (wallpaperDrawable != null) {
                    stringValue.setValue(describeDrawable(wallpaperDrawable));
                } else {
                    stringValue.setError("Value not available");
                }
            }
        } else {
            stringValue.setError("Collector failure");
        }
        return stringValue;
    }

    private StringValue collectInternalStorageSize() {
        StringValue stringValue = new StringValue();
        stringValue.setValue(
            transformString(String.valueOf(getStorageBytes(Environment.getDataDirectory(), true))));
        return stringValue;
    }

    private StringValue collectUuid() {
        StringValue stringValue = new StringValue();
        stringValue.setValue(transformString(getAndroidId()));
        return stringValue;
    }

    private StringValue collectLanguage() {
        StringValue stringValue = new StringValue();
        stringValue.setValue(transformString(getLocaleString()));
        return stringValue;
    }

    private StringValue collectTrueId() {
        try {
            StringValue stringValue = new StringValue();
            try {
                BaseUrlProvider baseUrl;
                // Reflective call; an invocation failure is rethrown as its cause
                try {
                    baseUrl = (BaseUrlProvider) ((Class) ReflectiveBootstrap.resolve(
                        View.resolveSizeAndState(0, 0, 0) + 41,
                        (char) (-1 - TextUtils.lastIndexOf("", '0')),
                        317 - View.resolveSizeAndState(0, 0, 0)))
                        .getMethod("getMinervaBaseUrl", new Class[0])
                        .invoke(configTarget, new Object[0]);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                stringValue.setValue(baseUrl.getBaseUrl());
            } catch (BaseUrlProvider.ConfigException e) {
                stringValue.setError(e.getMessage());
            }
            return stringValue;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    String getSimStateName() {
        if (telephonyManager == null) {
            return "Collector failure";
        }
        switch (telephonyManager.getSimState()) {
            case TelephonyManager.SIM_STATE_ABSENT:
                return "SIM_STATE_ABSENT";
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                return "SIM_STATE_PIN_REQUIRED";
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                return "SIM_STATE_PUK_REQUIRED";
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                return "SIM_STATE_NETWORK_LOCKED";
            case TelephonyManager.SIM_STATE_READY:
                return "SIM_STATE_READY";
            case 6:
                return "SIM_STATE_NOT_READY";
            case 7:
                return "SIM_STATE_PERM_DISABLED";
            case 8:
                return "SIM_STATE_IO_ERROR";
            case 9:
                return "SIM_STATE_CARD_RESTRICTED";
            default:
                return "SIM_STATE_UNKNOWN";
        }
    }

    public Single<DeviceInfo> getDeviceInfo(CollectionSettings settings) {
        final long start = System.nanoTime();
        DeviceInfo deviceInfo = new DeviceInfo();
        if (isEnabled(settings, start, "networkInterfaces")) {
            deviceInfo.setNetworkInterfaces(
                getNetworkInterfaceInfos());
        }
        if (isEnabled(settings, start, "installedApplications")) {
            deviceInfo.setInstalledApplications(getInstalledPackages());
        }
        if (isEnabled(settings, start, "accessibilityOptions")) {
            deviceInfo.setAccessibilityOptions(getAccessibilityOptions());
        }
        if (isEnabled(settings, start, "accessibilityServices")) {
            deviceInfo.setAccessibilityServices(getAccessibilityServiceIds());
        }
        if (isEnabled(settings, start, "screenInfo")) {
            deviceInfo.setScreenInfo(getScreenMetrics(context));
        }
        return Single.just(deviceInfo)
            .subscribeOn(settingsSource.getSettings())
            .lift(
                collectingStep(settings, start, "brand", new Callable<ErrorListener2>() {
                    public ErrorListener2 call() {
                        return collectBrand();
                    }
                }, new ResultSetter() {
                    public void set(DeviceInfo deviceInfo, ErrorListener2 response) {
                        deviceInfo.setBrand(response);
                    }
                })
            )
            .lift(
                collectingStep(settings, start, "model", new Callable<ErrorListener2>() {
                    public ErrorListener2 call() {
                        return collectModel();
                    }
                }, new ResultSetter() {
                    public void set(DeviceInfo deviceInfo, ErrorListener2 response) {
                        deviceInfo.setModel(response);
                    }
                })
            )
            .lift(
                collectingStep(settings, start, "os", new Callable<ErrorListener2>() {
                    public ErrorListener2 call() {
                        return collectOs();
                    }
                }, new ResultSetter() {
                    public void set(DeviceInfo deviceInfo, ErrorListener2 response) {
                        deviceInfo.setOs(response);
                    }
                })
            )
            .lift(
                collectingStep(settings, start, "kernelVersion", new Callable<ErrorListener2>() {
                    public ErrorListener2 call() {
                        return collectKernelVersion();
                    }
                }, new ResultSetter() {
                    public void set(DeviceInfo deviceInfo, ErrorListener2 response) {
                        deviceInfo.setKernelVersion(response);
                    }
                })
            )
            .lift(
                collectingStep(settings, start, "httpUserAgent", new Callable<ErrorListener2>() {
                    public ErrorListener2 call() {
                        return collectHttpUserAgent();
                    }
                }, new ResultSetter() {
                    public void set(DeviceInfo deviceInfo, ErrorListener2 response) {
                        deviceInfo.setHttpUserAgent(response);
                    }
                })
            )
            .lift(
                collectingStep(settings, start, "uuid", new Callable<ErrorListener2>() {
                    public ErrorListener2 call() {
                        return collectUuid();
                    }
                }, new ResultSetter() {
                    public void set(DeviceInfo deviceInfo, ErrorListener2 response) {
                        deviceInfo.setUuid(response);
                    }
                })
            )
            .lift(
                collectingStep(
                    settings,
                    start,
                    "advertisingId",
                    new Callable<ErrorListener2>() {
                        public ErrorListener2 call() {
                            return collectAdvertisingId();
                        }
                    },
                    new ResultSetter() {
                        public void set(DeviceInfo deviceInfo, ErrorListener2 response) {
                            deviceInfo.setAdvertisingId(response);
                        }
                    }
                )
            )
            .lift(
                collectingStep(settings, start, "simState", new Callable<ErrorListener2>() {
                    public ErrorListener2 call() {
                        return collectSimState();
                    }
                }, new ResultSetter() {
                    public void set(DeviceInfo deviceInfo, ErrorListener2 response) {
                        deviceInfo.setSimState(response);
                    }
                })
            )
            .lift(
                collectingStep(settings, start, "bluetoothMacAddress",
                    new Callable<ErrorListener2>() {
                        public ErrorListener2 call() {
                            return collectBluetoothMac();
                        }
                    },
                    new ResultSetter() {
                        public void set(DeviceInfo deviceInfo, ErrorListener2 response) {
                            deviceInfo.setBtMac(response);
                        }
                    })
            )
            .lift(
                collectingStep(settings, start, "currentWifiSsid",
                    new Callable<ErrorListener2>() {
                        public ErrorListener2 call() {
                            return collectWifiSsid();
                        }
                    },
                    new ResultSetter() {
                        public void set(DeviceInfo deviceInfo, ErrorListener2 response) {
                            deviceInfo.setCurrentWifiSsid(response);
                        }
                    })
            )
            .lift(
                collectingStep(settings, start, "currentWifiBssid",
                    new Callable<ErrorListener2>() {
                        public ErrorListener2 call() {
                            return collectWifiBssid();
                        }
                    },
                    new ResultSetter() {
                        public void set(DeviceInfo deviceInfo, ErrorListener2 response) {
                            deviceInfo.setCurrentWifiBssid(response);
                        }
                    })
            )
            .lift(
                collectingStep(settings, start, "language", new Callable<ErrorListener2>() {
                    public ErrorListener2 call() {
                        return collectLanguage();
                    }
                }, new ResultSetter() {
                    public void set(DeviceInfo deviceInfo, ErrorListener2 response) {
                        deviceInfo.setLanguage(response);
                    }
                })
            )
            .lift(
                collectingStep(settings, start, "currentWallpaper", new Callable<ErrorListener2>() {
                    public ErrorListener2 call() {
                        return collectWallpaper();
                    }
                }, new ResultSetter() {
                    public void set(DeviceInfo deviceInfo, ErrorListener2 response) {
                        deviceInfo.setWallpaper(response);
                    }
                })
            )
            .lift(
                collectingStep(settings, start, "currentInputMethod",
                    new Callable<ErrorListener2>() {
                        public ErrorListener2 call() {
                            return collectInputMethod();
                        }
                    }, new ResultSetter() {
                        public void set(DeviceInfo deviceInfo, ErrorListener2 response) {
                            deviceInfo.setInputMethod(response);
                        }
                    })
            )
            .lift(
                collectingStep(settings, start, "screenLockTimeout",
                    new Callable<ErrorListener2>() {
                        public ErrorListener2 call() {
                            return collectScreenLockTimeout();
                        }
                    }, new ResultSetter() {
                        public void set(DeviceInfo deviceInfo, ErrorListener2 response) {
                            deviceInfo.setScreenLockTimeout(response);
                        }
                    })
            )
            .lift(
                collectingStep(settings, start, "screenLockSet", new Callable<ErrorListener2>() {
                    public ErrorListener2 call() {
                        return collectScreenLockSet();
                    }
                }, new ResultSetter() {
                    public void set(DeviceInfo deviceInfo, ErrorListener2 response) {
                        deviceInfo.setIsScreenLockEnabled(response);
                    }
                })
            )
            .map(rootCheckStep(settings, start))
            .lift(
                collectingStep(settings, start, "trueId", new Callable<ErrorListener2>() {
                    public ErrorListener2 call() {
                        return collectTrueId();
                    }
                }, new ResultSetter() {
                    public void set(DeviceInfo deviceInfo, ErrorListener2 response) {
                        deviceInfo.setTrueId(response);
                    }
                })
            )
            .lift(
                collectingStep(
                    settings,
                    start,
                    "passwordVisibility",
                    new Callable<ErrorListener2>() {
                        public ErrorListener2 call() {
                            return collectPasswordVisibility();
                        }
                    }, new ResultSetter() {
                        public void set(DeviceInfo deviceInfo, ErrorListener2 response) {
                            deviceInfo.setPasswordVisibility(response);
                        }
                    })
            )
            .lift(
                collectingStep(settings, start, "wifiSleepPolicy",
                    new Callable<ErrorListener2>() {
                        public ErrorListener2 call() {
                            return collectWifiSleepPolicy();
                        }
                    },
                    new ResultSetter() {
                        public void set(DeviceInfo deviceInfo, ErrorListener2 response) {
                            deviceInfo.setWifiSleepPolicy(response);
                        }
                    })
            )
            .lift(
                collectingStep(settings, start, "externalStorageSize",
                    new Callable<ErrorListener2>() {
                        public ErrorListener2 call() {
                            return collectExternalStorageSize();
                        }
                    }, new ResultSetter() {
                        public void set(DeviceInfo deviceInfo, ErrorListener2 response) {
                            deviceInfo.setExternalStorageSize(response);
                        }
                    })
            )
            .lift(
                collectingStep(settings, start, "internalStorageSize",
                    new Callable<ErrorListener2>() {
                        public ErrorListener2 call() {
                            return collectInternalStorageSize();
                        }
                    }, new ResultSetter() {
                        public void set(DeviceInfo deviceInfo, ErrorListener2 response) {
                            deviceInfo.setInternalStorageSize(response);
                        }
                    })
            )
            .map(internalStorageStep(settings, start))
            .map(externalStorageStep(settings, start))
            .doOnSuccess(durationStep(start));
    }

    String getAndroidId() {
        return getSecureSetting(Settings.Secure.ANDROID_ID);
    }

    long getScreenOffTimeout() {
        try {
            return Settings.System.getLong(contentResolver, Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Settings.SettingNotFoundException e) {
            return 0L;
        }
    }

    String getDefaultInputMethod() {
        return getSecureSetting(Settings.Secure.DEFAULT_INPUT_METHOD);
    }

    long getExternalStorageTotal() {
        return getStorageBytes(Environment.getExternalStorageDirectory(), true);
    }

    boolean isPasswordVisible() {
        return Settings.System.getInt(contentResolver, Settings.System.TEXT_SHOW_PASSWORD, 0) == 1;
    }

    String getLocaleString() {
        if (locale != null) {
            return locale.toString();
        }
        return "Collector failure";
    }

    private DeviceInfo applyRootCheck(
        CollectionSettings settings, long start, DeviceInfo deviceInfo
    ) throws Exception {
        if (isEnabled(settings, start, "rootCheck")) {
            deviceInfo.setRootCheck(getRootCheckName());
        }
        return deviceInfo;
    }

    private Function<DeviceInfo, DeviceInfo> externalStorageStep(
        final CollectionSettings settings,
        final long start
    ) {
        return new Function<DeviceInfo, DeviceInfo>() {
            public DeviceInfo apply(DeviceInfo deviceInfo) throws Exception {
                return applyExternalStorageFree(settings, start, deviceInfo);
            }
        };
    }

    private String transformString(String value) {
        try {
            // Reflective call; an invocation failure is rethrown as its cause
            try {
                Object[] args = {value};
                return (String) ((Class) ReflectiveBootstrap.resolve(89 - AndroidCharacter.getMirror('0'),
                    (char) (Color.argb(0, 0, 0, 0) + 19419), TextUtils.getOffsetAfter("", 0) + 358))
                    .getMethod("getBaseUrl", String.class)
                    .invoke(reflectiveTarget, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private String describeDrawable(Drawable drawable) {
        try {
            // Reflective call; an invocation failure is rethrown as its cause
            try {
                Object[] args = {drawable};
                float scrollFriction = ViewConfiguration.getScrollFriction();
                long uptimeMillis = SystemClock.uptimeMillis();
                return (String) ((Class) ReflectiveBootstrap.resolve(
                    42 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                    (char) (TextUtils.indexOf("", '0') + 19420),
                    359 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1)))
                    .getMethod("AppCore", Drawable.class)
                    .invoke(reflectiveTarget, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    String getOsVersion() {
        return "Android " + Build.VERSION.RELEASE;
    }

    private Consumer<DeviceInfo> durationStep(final long start) {
        return new Consumer<DeviceInfo>() {
            public void accept(DeviceInfo deviceInfo) throws Exception {
                recordDuration(start, deviceInfo);
            }
        };
    }

    private void recordDuration(long start, DeviceInfo deviceInfo) throws Exception {
        setDuration(start, deviceInfo);
    }

    private static boolean isWithinTimeout(CollectionSettings settings, long start) {
        long now = System.nanoTime();
        float collectionTimeout = settings.getCollectionTimeout() * 1.0E9f;

        return now - start < collectionTimeout;
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    private void fillWifiSsid(StringValue stringValue) {
        try {
            if (wifiManager != null) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    stringValue.setValue(transformString(wifiInfo.getSSID()));
                } else {
                    stringValue.setError("Value not available");
                }
            } else {
                stringValue.setError("Collector failure");
            }
        } catch (SecurityException e) {
        } // ignore
    }

    private DeviceInfo applyExternalStorageFree(
        CollectionSettings settings, long start, DeviceInfo deviceInfo
    ) throws Exception {
        if (isEnabled(settings, start, "externalStorageFree")) {
            deviceInfo.setExternalStorageFree(getStorageBytes(Environment.getExternalStorageDirectory(), false));
        }
        return deviceInfo;
    }

    String getHttpUserAgent() {
        return System.getProperty("http.agent");
    }

    String getOsVersionProperty() {
        return System.getProperty("os.version");
    }

    interface ResultSetter {
        void set(DeviceInfo deviceInfo, ErrorListener2 value);
    }

    private static String getHardwareAddress(NetworkInterface networkInterface)
        throws SocketException {
        byte[] bytes = networkInterface.getHardwareAddress();
        if (bytes == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02X:", b));
        }
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    private static void setDuration(long start, DeviceInfo deviceInfo) {
        long duration = System.nanoTime() - start; // nanos
        deviceInfo.setCollectionDuration(duration / 1000000L);
    }

    private static String getFirstIpAddress(NetworkInterface networkInterface) {
        for (InetAddress inetAddress : Collections.list(networkInterface.getInetAddresses())) {
            if (!inetAddress.isLoopbackAddress()) {
                String sAddr = inetAddress.getHostAddress();
                boolean isIPv4 = sAddr.indexOf(':') < 0;

                if (isIPv4) {
                    return sAddr;
                }

                int delim = sAddr.indexOf('%'); // drop ip6 zone suffix
                return delim < 0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
            }
        }

        return "";
    }

    String getDeviceModel() {
        return Build.MODEL;
    }

    private static long getStorageBytes(File path, boolean total) {
        StatFs statFs = new StatFs(path.getPath());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return total ? statFs.getTotalBytes() : statFs.getAvailableBytes();
        } else {
            long blockSize = statFs.getBlockSize();
            return blockSize * (total ? statFs.getBlockCount() : statFs.getAvailableBlocks());
        }
    }

    private static int getVersionCode(PackageManager packageManager, String packageName) {
        try {
            android.content.pm.PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    String getSecureSetting(String name) {
        return Settings.Secure.getString(contentResolver, name);
    }

    private static ScreenMetrics getScreenMetrics(Context context) {
        if (context == null || context.getResources() == null) {
            return new ScreenMetrics();
        } else {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            long timeStamp = System.currentTimeMillis();
            return new ScreenMetrics(dm.widthPixels, dm.heightPixels, dm.density, timeStamp);
        }
    }

    String getBrand() {
        return Build.BRAND;
    }

    private SingleObserver createCollectorObserver(
        final CollectionSettings settings,
        final long start,
        final String name,
        final Callable<ErrorListener2> callable,
        final ResultSetter resultSetter,
        final SingleObserver observer
    ) throws Exception {
        return new SingleObserver<DeviceInfo>() {
            public void onSubscribe(io.reactivex.disposables.Disposable b) {
                observer.onSubscribe(b);
            }

            public void onSuccess(DeviceInfo t) {
                collect(t);
            }

            private void collect(DeviceInfo deviceInfo) {
                if (isEnabled(settings, start, name)) {
                    try {
                        ErrorListener2 stringValue = (ErrorListener2) callable.call();
                        resultSetter.set(deviceInfo, stringValue);
                    } catch (Exception e) {
                        StringValue stringValue = new StringValue();
                        stringValue.setError(e.getMessage());
                        resultSetter.set(deviceInfo, stringValue);
                        logError(e);
                    }
                }
                observer.onSuccess(deviceInfo);
            }

            public final void onError(Throwable throwable) {
                logError(throwable);
                observer.onError(throwable);
            }

            private void logError(Throwable throwable) {
                StringBuilder sb = new StringBuilder();
                sb.append("Error when collecting ");
                sb.append(name);
                sb.append(": ");
                sb.append(throwable.getMessage());
                sb.toString();
            }
        };
    }

    private SingleOperator<DeviceInfo, DeviceInfo> collectingStep(
        final CollectionSettings settings,
        final long start,
        final String name,
        final Callable<ErrorListener2> callable,
        final ResultSetter resultSetter
    ) {
        return new SingleOperator<DeviceInfo, DeviceInfo>() {
            public SingleObserver<? super DeviceInfo> apply(SingleObserver<? super DeviceInfo> observer) throws Exception {
                return createCollectorObserver(settings, start, name, callable, resultSetter,
                    observer);
            }
        };
    }

    private Function<DeviceInfo, DeviceInfo> internalStorageStep(
        final CollectionSettings settings,
        final long start
    ) {
        return new Function<DeviceInfo, DeviceInfo>() {
            public DeviceInfo apply(DeviceInfo deviceInfo) throws Exception {
                return applyInternalStorageFree(settings, start, deviceInfo);
            }
        };
    }

    private DeviceInfo applyInternalStorageFree(
        CollectionSettings settings,
        long start,
        DeviceInfo deviceInfo
    ) throws Exception {
        if (isEnabled(settings, start, "internalStorageFree")) {
            deviceInfo.setInternalStorageFree(getStorageBytes(Environment.getDataDirectory(), false));
        }
        return deviceInfo;
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
