package com.lannono.core;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import app.core.DataCollector;

import com.lannono.app.R;
import com.lannono.core.event.Bus;
import com.lannono.core.helper.LeakAnalyzer;
import com.lannono.core.helper.analytics.AnalyticsProvider;
import com.lannono.core.provider.LoggingProvider;
import com.lannono.core.ui.activity.BaseActivity;
import com.lannono.core.util.CreatorUtil;
import com.lannono.core.util.DefaultRxSchedulers;
import com.lannono.core.util.Log;
import com.lannono.core.util.VersionUtils;
import com.lannono.core.util.profile.ProfileRepository;
import com.lannono.cryptolib.CryptoLibrary;
import com.lannono.sdk.internal.ApiService;
import com.lannono.sdk.internal.Base64Image;
import com.lannono.sdk.internal.DatabaseHelperHolder;
import com.lannono.sdk.internal.DeviceScanner;
import com.lannono.sdk.internal.ErrorHandler;
import com.lannono.sdk.internal.EventBus;
import com.lannono.sdk.internal.NotificationSender;
import com.lannono.sdk.internal.ProfileApi;
import com.lannono.sdk.internal.ProfileApi2;
import com.lannono.sdk.internal.ProfileFieldExtractor;
import com.lannono.sdk.internal.RetrofitProvider;
import com.lannono.sdk.internal.SdkConfigLoader2;
import com.lannono.sdk.internal.SensorDataCollector;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.List;

import retrofit2.Retrofit;

/**
 * Process-wide wiring of the SDK: the application context, the current activity, the event bus, the error
 * handler, the network stack and the repositories, plus the identity and configuration values.
 *
 * <p>{@link #init(Application, AnalyticsProvider, LoggingProvider, LeakAnalyzer)} is called once by the
 * application class. Each configuration value is a setting: the system property {@code callsign.<key>} wins
 * over the string resource {@code core_<key>} (so tests can point {@code callsign.base_url} at 127.0.0.1).
 */
public final class AppCore {
    private static final String TAG = AppCore.class.getSimpleName();
    private static final String PROPERTY_PREFIX = "callsign.";
    private static final String PLATFORM = "android";

    private static Context context;
    private static WeakReference<BaseActivity> currentActivity = new WeakReference<>(null);
    private static int startedActivities;
    private static Bus bus;
    private static ErrorHandler apiErrorHandler;
    private static RetrofitProvider apiManager;
    private static SdkConfigLoader2 sdkConfigRepository;
    private static ProfileRepository profileRepository;
    private static DataCollector dataCollector;
    private static AnalyticsProvider analyticsProvider;
    private static LoggingProvider loggingProvider;
    private static LeakAnalyzer leakAnalyzer;

    private AppCore() {
    }

    public static void init(Application application, AnalyticsProvider analytics, LoggingProvider logging, LeakAnalyzer leaks) {
        context = application.getApplicationContext();
        analyticsProvider = analytics;
        loggingProvider = logging;
        leakAnalyzer = leaks;
        if (leakAnalyzer != null) {
            leakAnalyzer.init(application);
        }
        bus = new EventBus();
        DatabaseHelperHolder.initialize(context);
    }

    // region Context and activities

    public static Context getContext() {
        return context;
    }

    public static BaseActivity getCurrentActivity() {
        return currentActivity.get();
    }

    public static synchronized void activityStarted(BaseActivity activity) {
        startedActivities++;
        currentActivity = new WeakReference<>(activity);
    }

    public static synchronized void activityStopped(BaseActivity activity) {
        startedActivities = Math.max(0, startedActivities - 1);
        if (currentActivity.get() == activity) {
            currentActivity = new WeakReference<>(null);
        }
    }

    public static synchronized boolean isAppInForeground() {
        return startedActivities > 0;
    }

    // endregion

    // region Wiring

    public static Bus getBus() {
        return bus;
    }

    public static synchronized ErrorHandler getApiErrorHandler() {
        if (apiErrorHandler == null) {
            apiErrorHandler = new ErrorHandler(context, new Handler(Looper.getMainLooper()),
                    CreatorUtil.getFieldVerificationPreferences(), CreatorUtil.getRegistrationStateUtil(),
                    new NotificationSender(CreatorUtil.getRegistrationStateUtil()));
        }
        return apiErrorHandler;
    }

    public static synchronized RetrofitProvider getApiManager() {
        if (apiManager == null) {
            apiManager = new RetrofitProvider(CryptoLibrary.getInstance());
        }
        return apiManager;
    }

    public static SharedPreferences getSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static synchronized SdkConfigLoader2 getSdkConfigRepository() {
        if (sdkConfigRepository == null) {
            sdkConfigRepository = CreatorUtil.getConfigRepository();
        }
        return sdkConfigRepository;
    }

    public static synchronized ProfileRepository getProfileRepository() {
        if (profileRepository == null) {
            Retrofit retrofit = getApiManager().getRetrofit();
            ApiService.CallbackFactory callbackFactory = new ApiService.CallbackFactory(getApiErrorHandler());
            ApiService apiService = new ApiService(CreatorUtil.createKeyHelper(context), retrofit.create(ProfileApi.class), callbackFactory);
            ProfileApi2 profileStore = new ProfileApi2(DatabaseHelperHolder.getInstance().acquire());
            profileRepository = new ProfileRepository(new DefaultRxSchedulers(), apiService, apiService, profileStore,
                    new ProfileFieldExtractor(), new Base64Image.Base64ImageFactory());
        }
        return profileRepository;
    }

    public static synchronized DataCollector getDataCollector() {
        if (dataCollector == null) {
            String appId = hasAppId() ? getAppId() : context.getPackageName();
            dataCollector = SensorDataCollector.createConfigBuilder()
                    .setContext(context)
                    .setAppId(appId)
                    .setSdkId(setting("collector_sdk_id", R.string.core_collector_sdk_id))
                    .setTenantId(setting("tenant_id", R.string.core_tenant_id))
                    .setApiKey(setting("api_key", R.string.core_api_key))
                    .setPlatform(PLATFORM)
                    .build();
        }
        return dataCollector;
    }

    public static synchronized void resetDataCollector() {
        if (dataCollector != null) {
            dataCollector.stopLocationUpdates();
        }
        dataCollector = null;
    }

    public static DeviceScanner getThreatMetrixProxy(List<String> tmHashes) {
        return DeviceScanner.create();
    }

    public static AnalyticsProvider getAnalyticsProvider() {
        return analyticsProvider;
    }

    public static LoggingProvider getLoggingProvider() {
        return loggingProvider;
    }

    public static void watchForLeaks(Object object) {
        if (leakAnalyzer != null) {
            leakAnalyzer.watch(object);
        }
    }

    public static void logMessage(String message) {
        if (loggingProvider != null) {
            loggingProvider.logMessage(message);
        }
    }

    public static void logMessage(String message, String flow) {
        if (loggingProvider != null) {
            loggingProvider.logMessage(message, flow);
        }
    }

    /** Drops the local profile (its database rows and the cached copy) after the account was deleted. */
    public static synchronized void deleteProfile() {
        try {
            new ProfileApi2(DatabaseHelperHolder.getInstance().acquire()).clear();
        } catch (SQLException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        profileRepository = null;
    }

    /** The keys changed: the network stack that was built on the old keys is rebuilt on next use. */
    public static synchronized void setCallsignKeysAlreadySet() {
        apiManager = null;
        apiErrorHandler = null;
        profileRepository = null;
    }

    /** The key store was cleared: the config that was verified with the old keys is loaded again on next use. */
    public static synchronized void setCallsignKeysInKeystore() {
        sdkConfigRepository = null;
    }

    // endregion

    // region Identity and configuration

    public static String getBaseUrl() {
        return setting("base_url", R.string.core_base_url);
    }

    public static String getMinervaBaseUrl() {
        return setting("minerva_base_url", R.string.core_minerva_base_url);
    }

    public static String getSdkId() {
        return setting("sdk_id", R.string.core_sdk_id);
    }

    /**
     * The app id of the settings, else the one that the backend gave this installation at registration.
     */
    public static String getAppId() {
        String appId = setting("app_id", R.string.core_app_id);
        if (TextUtils.isEmpty(appId)) {
            appId = CryptoLibrary.getInstance().getKeyStorage().getAppId();
        }
        return appId;
    }

    public static boolean hasAppId() {
        return !TextUtils.isEmpty(getAppId());
    }

    public static String getHqSiteId() {
        return setting("hq_site_id", R.string.core_hq_site_id);
    }

    /**
     * The HQ site's key, which the app and the backend share before registration: the HQ signs its own data (the
     * SDK config) with it, as no session key exists yet at the first start.
     */
    public static String getHqSiteKey() {
        return setting("hq_site_key", R.string.core_hq_site_key);
    }

    public static String getCertHostName() {
        return setting("cert_host_name", R.string.core_cert_host_name);
    }

    public static String getSdkVersion() {
        return setting("sdk_version", R.string.core_sdk_version);
    }

    public static String getAppVersion() {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            if (!TextUtils.isEmpty(versionName)) {
                return versionName;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return getSdkVersion();
    }

    public static int getAppBuildVersion() {
        return VersionUtils.getAppVersion();
    }

    /** True when the running app embeds the Callsign SDK (it has an SDK id), false for the Callsign app itself. */
    public static boolean isAppUsingCallsignSdk() {
        return !TextUtils.isEmpty(getSdkId());
    }

    public static boolean getLogEnabled() {
        return Boolean.parseBoolean(setting("log_enabled", R.string.core_log_enabled));
    }

    private static String setting(String key, int resId) {
        String value = System.getProperty(PROPERTY_PREFIX + key);
        if (value != null) {
            return value;
        }
        return context != null ? context.getString(resId) : "";
    }

    // endregion
}
