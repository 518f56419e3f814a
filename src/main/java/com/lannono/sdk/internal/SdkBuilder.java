package com.lannono.sdk.internal;

import android.app.WallpaperManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.RingtoneManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityManager;

import app.core.DataCollector;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import com.lannono.core.AppCore;
import com.lannono.cryptolib.CryptoLibrary;

import java.lang.reflect.Constructor;
import java.util.Locale;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Internal wiring for assembling a fully configured {@link DataCollector} instance.
 *
 * <p>This class centralizes dependency creation and collector assembly from the values set on the builder.
 */
public final class SdkBuilder implements DataCollector.ConfigBuilder {
    /**
     * Set by the setters and checked in build(). locationProvider and sensorSession are also
     * written during a build.
     */
    private String sdkId;
    private String platform;
    private String tenantId;
    private String appId;
    private String apiKey;
    private Context context;
    private LocationProvider locationProvider;
    private EnvironmentalDataManager sensorSession;

    private RemoteStringSource createRemoteStringSource(final String appId) {
        EventApi api = createEventApi();
        CryptoProvider crypto = CryptoLibrary.getInstance().getHqConfigHolder();
        ApiErrorMapper mapper = new ApiErrorMapper();
        RxSchedulerProvider scheduler = new RxSchedulerProvider();
        return new RemoteStringSourceImpl(api, crypto, mapper, scheduler, appId);
    }

    /**
     * Creates the client object through a dynamically loaded class.
     */
    private static Object createClient() {
        try {
            CryptoProvider signer = CryptoLibrary.getInstance().getHqConfigHolder();
            PayloadFactory payloadFactory = new PayloadFactory();
            try {
                // The resolved class must declare a constructor taking (CryptoProvider,
                // PayloadFactory).
                Class<?> clazz = (Class<?>) ReflectiveBootstrap.resolve((41 - (ViewConfiguration.getKeyRepeatTimeout() >> 16)), (char) (19419 - (ViewConfiguration.getLongPressTimeout() >> 16)), (406 - AndroidCharacter.getMirror('0')));
                Constructor<?> ctor = clazz.getDeclaredConstructor(CryptoProvider.class, PayloadFactory.class);
                Object[] args = new Object[] {signer, payloadFactory};
                return ctor.newInstance(args);
            } catch (Throwable e) {
                // Reflection wraps a constructor's own exception as the cause. Unwrapping rethrows
                // that cause, and a throwable without a cause is rethrown as is.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
        } catch (Throwable e) {
            // Checked throwables pass out without being declared or wrapped.
            throw rethrow(e);
        }
    }

    /**
     * Callers pass the app id as publicKey.
     */
    private BaseUrlSource createBaseUrlSource(final String publicKey) {
        ConfigApi api = createConfigApi();
        CryptoProvider signer = CryptoLibrary.getInstance().getHqConfigHolder();
        ApiErrorMapper errorMapper = new ApiErrorMapper();
        Gson serializer = new Gson();
        RxSchedulerProvider schedulerProvider = new RxSchedulerProvider();
        return new UrlResolver(api, signer, errorMapper, serializer, schedulerProvider, publicKey);
    }

    @Override
    public final DataCollector.ConfigBuilder setSdkId(String sdkId) {
        this.sdkId = sdkId;
        return this;
    }

    @Override
    public final DataCollector.ConfigBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    @Override
    public final DataCollector.ConfigBuilder setTenantId(String tenantId) {
        this.tenantId = tenantId;
        return this;
    }

    @Override
    public final DataCollector.ConfigBuilder setApiKey(String apiKey) {
        this.apiKey = apiKey;
        return this;
    }

    @Override
    public final DataCollector.ConfigBuilder setPlatform(String platform) {
        this.platform = platform;
        return this;
    }

    private static DeviceInfoCollector createDeviceInfoCollector(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // WifiManager comes from the application context, while the other services use the
            // given context.
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            Locale locale = Locale.getDefault();
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
            Object builder = createClient();
            AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
            DeviceSecurityChecker deviceSecurityChecker = DeviceSecurityChecker.create(context, true);
            Object updateNotificationManager;
            try {
                // The resolved class must declare a constructor taking a Context.
                Class<?> clazz = (Class<?>) ReflectiveBootstrap.resolve(41 - (android.os.Process.myPid() >> 22), (char) (ViewConfiguration.getMinimumFlingVelocity() >> 16), 317 - TextUtils.getOffsetBefore("", 0));
                Constructor<?> ctor = clazz.getDeclaredConstructor(Context.class);
                Object[] args = new Object[] {context};
                updateNotificationManager = ctor.newInstance(args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            return new DeviceInfoCollector(context, context.getContentResolver(), builder, telephonyManager, wifiManager,
                    bluetoothAdapter, locale, wallpaperManager, accessibilityManager, deviceSecurityChecker,
                    updateNotificationManager, new RxSchedulerProvider());
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Each create* call builds its own Retrofit. The base URL source is built twice per build,
     * once here and once inside createLocationProvider.
     */
    private DataCollector buildCollector(Context ctx, String appId, String apiKey, String sdkId, String tenantId, String platform) {
        BaseUrlSource baseUrlSource = createBaseUrlSource(appId);
        RemoteStringSource remoteStringSource = createRemoteStringSource(appId);
        DeviceInfoCollector deviceInfoCollector = createDeviceInfoCollector(ctx);
        // These are stored in fields, so the builder keeps the last build's location provider and
        // sensor session.
        locationProvider = createLocationProvider(ctx, appId);
        sensorSession = createSensorSession(ctx);
        GsonBuilder serializerBuilder = new GsonBuilder();
        // This lets Gson write NaN and Infinity instead of throwing IllegalArgumentException, for
        // example from sensor values.
        serializerBuilder.serializeSpecialFloatingPointValues();
        Gson jsonSerializer = serializerBuilder.create();
        return new DeviceInfoCollector2(baseUrlSource, deviceInfoCollector, locationProvider, sensorSession, remoteStringSource,
                jsonSerializer, createClient(), createSettingsSource(), apiKey, sdkId, tenantId, platform);
    }

    private static SensorSession createSensorSession(Context context) {
        Object load = createClient();
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        Locale locale = Locale.getDefault();
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        RingtoneManager ringtoneManager = new RingtoneManager(context);
        ringtoneManager.setType(1);
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        ElapsedTimer elapsedTimer = new ElapsedTimer();
        // These are the Sensor.TYPE_* values for linear acceleration, gyroscope, accelerometer and
        // magnetic field. getDefaultSensor returns null when the device lacks one, so a listener
        // may get a null sensor.
        Sensor mAccelSensor = sensorManager.getDefaultSensor(10);
        Sensor mGyroSensor = sensorManager.getDefaultSensor(4);
        Sensor mPrimaryAccelSensor = sensorManager.getDefaultSensor(1);
        Sensor mMagnetSensor = sensorManager.getDefaultSensor(2);
        SensorListener accelListener = new SensorListener(sensorManager, mAccelSensor, elapsedTimer);
        SensorListener gyroListener = new SensorListener(sensorManager, mGyroSensor, elapsedTimer);
        SensorListener magnetListener = new SensorListener(sensorManager, mMagnetSensor, elapsedTimer);
        // The rotation listener takes the magnetometer listener as input, so magnetListener must
        // be built first.
        RotationVectorListener rotationListener = new RotationVectorListener(sensorManager, mPrimaryAccelSensor, magnetListener, elapsedTimer);
        SensorGroupController sensorGroupController = new SensorGroupController(accelListener, gyroListener, rotationListener, magnetListener);
        DeviceProfileCollector deviceProfileCollector = new DeviceProfileCollector(context, load, context.getContentResolver(),
                telephonyManager, wifiManager, bluetoothAdapter, locale, wallpaperManager);
        SensorDataCollector sensorDataCollector = new SensorDataCollector(sensorGroupController, deviceProfileCollector, SystemHelper.getInstance());
        // All listeners and the session share one ElapsedTimer, so their timings use the same
        // clock.
        return new SensorSession(sensorGroupController, sensorDataCollector, elapsedTimer);
    }

    @Override
    public final DataCollector.ConfigBuilder setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    @Override
    public final DataCollector build() {
        // TextUtils.isEmpty treats null and "" alike. Any missing value throws before any
        // component is created.
        if (context == null
                || TextUtils.isEmpty(this.appId)
                || TextUtils.isEmpty(this.apiKey)
                || TextUtils.isEmpty(this.sdkId)
                || TextUtils.isEmpty(this.tenantId)
                || TextUtils.isEmpty(this.platform)) {
            throw new IllegalStateException("Missing mandatory data");
        }
        return buildCollector(this.context, this.appId, this.apiKey, this.sdkId, this.tenantId, this.platform);
    }

    private LocationProvider createLocationProvider(final Context context, final String publicKey) {
        try {
            BaseUrlSource baseUrlSource = createBaseUrlSource(publicKey);
            // This needs the Google Play services location library at run time.
            com.google.android.gms.location.FusedLocationProviderClient locationClient = com.google.android.gms.location.LocationServices.getFusedLocationProviderClient(context);
            ContentResolver contentResolver = context.getContentResolver();
            Object cryptoProvider;
            try {
                float scrollFriction = ViewConfiguration.getScrollFriction();
                Class<?> clazz = (Class<?>) ReflectiveBootstrap.resolve(((char) (38191 + Color.alpha(0))), 161 - View.resolveSizeAndState(0, 0, 0), ((scrollFriction > 0.0F ? 1 : (scrollFriction == 0.0F ? 0 : -1)) + 40));
                Constructor<?> ctor = clazz.getDeclaredConstructor();
                // A null argument array is accepted for a no-argument constructor.
                Object[] args = null;
                cryptoProvider = ctor.newInstance(args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            RxSchedulerProvider schedulerProvider = new RxSchedulerProvider();
            return new LocationProvider(context, baseUrlSource, contentResolver, locationClient, cryptoProvider, schedulerProvider);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    private static SettingsSource createSettingsSource() {
        // RxSchedulerProvider is returned as the SettingsSource, so it must implement that type.
        return new RxSchedulerProvider();
    }

    private static ConfigApi createConfigApi() {
        return createRetrofit().create(ConfigApi.class);
    }

    private static Retrofit createRetrofit() {
        RetrofitProvider apiManager = AppCore.getApiManager();
        // The client is unauthenticated and is built for the same Minerva base URL that Retrofit
        // uses.
        OkHttpClient client = AppState.getInstance().setupClient(new SiteUrlBuilder().setAuthenticated(false).setSiteUrl(AppCore.getMinervaBaseUrl()));
        return apiManager.buildRetrofit(AppCore.getMinervaBaseUrl(), client, false);
    }

    private static EventApi createEventApi() {
        return createRetrofit().create(EventApi.class);
    }

    /** Rethrows any throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
