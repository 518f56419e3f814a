package com.lannono.sdk.internal;

import android.view.KeyEvent;
import android.view.ViewConfiguration;

import app.core.DataCollector;
import com.google.gson.Gson;

import io.reactivex.Maybe;
import io.reactivex.MaybeObserver;
import io.reactivex.MaybeOperator;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

import com.lannono.core.AppCore;
import com.lannono.core.util.Log;

import java.util.UUID;
import java.util.concurrent.Callable;

class DeviceInfoCollector2 implements DataCollector {
    static final String TAG = "com.lannono.sdk.internal.sllrlpvruae";
    final SettingsSource settingsSource;
    final DeviceInfoCollector deviceInfoCollector;
    private final BaseUrlSource baseUrlSource;
    private final LocationProvider locationProvider;
    private final EnvironmentalDataManager session;
    private final RemoteStringSource remoteStringSource;
    private final Gson jsonSerializer;
    private final Object target;
    private final String tenantSessionId;
    private final String resetDeviceSessionId;
    private final String profileId;
    private final String sdkId;

    DeviceInfoCollector2(BaseUrlSource baseUrlSource, DeviceInfoCollector deviceInfoCollector, LocationProvider locationProvider, EnvironmentalDataManager session, RemoteStringSource remoteStringSource, Gson jsonSerializer, Object target, SettingsSource settingsSource, String resetDeviceSessionId, String tenantSessionId, String profileId, String sdkId) {
        this.baseUrlSource = baseUrlSource;
        this.deviceInfoCollector = deviceInfoCollector;
        this.locationProvider = locationProvider;
        this.session = session;
        this.remoteStringSource = remoteStringSource;
        this.jsonSerializer = jsonSerializer;
        this.target = target;
        this.settingsSource = settingsSource;
        this.tenantSessionId = tenantSessionId;
        this.resetDeviceSessionId = resetDeviceSessionId;
        this.profileId = profileId;
        this.sdkId = sdkId;
    }

    @Override
    public void collect() {
        this.newFlow(null, "REPORTING", null).withDeviceInfo().withLocation().run().subscribe(this.timingObserver);
    }

    @Override
    public EnvironmentalDataManager getEnvironmentalDataManager() { return this.session; }

    @Override
    public void startLocationUpdates() throws SecurityException {
        this.locationProvider.startLocationUpdates();
    }

    @Override
    public void stopLocationUpdates() {
        this.locationProvider.stopLocationUpdates();
    }

    static String getSdkVersion() {
        String sdkVersion = AppCore.getSdkVersion();
        return sdkVersion.length() > 0 && sdkVersion.endsWith(".") ? sdkVersion.substring(0, sdkVersion.length() - 1) : sdkVersion;
    }

    // Resolves the profile id reflectively through the target object
    private String resolveProfileId() {
        try {
            Object target = this.target;
            String combined = new StringBuilder().append(this.profileId).append(this.sdkId).toString();
            try {
                Object[] args = {combined};
                return (String) ((Class) ReflectiveBootstrap.resolve(41 - (KeyEvent.getMaxKeyCode() >> 16),
                        (char) ((ViewConfiguration.getJumpTapTimeout() >> 16) + 19419),
                        KeyEvent.keyCodeFromString("") + 358)).getMethod("getSharedPreferences", String.class)
                        .invoke(target, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    private CollectionEventMetadata newMetadata() {
        CollectionEventMetadata metadata = new CollectionEventMetadata();
        metadata.setCollectionEventId(generateUuid());
        metadata.setDeviceSessionId(this.resetDeviceSessionId);
        metadata.setDeviceSessionType("REPORTING");
        metadata.setProfileId(this.resolveProfileId());
        metadata.setTenantSessionId(this.tenantSessionId);
        return metadata;
    }

    private CollectionFlow newFlow(String requestId, String transactionType, String transactionTypeId) {
        return new CollectionFlow(this.newMetadata(), requestId, transactionType, transactionTypeId);
    }

    @Override
    public void collect(String requestId) {
        this.newFlow(requestId, "AUTHENTICATING", null).withDeviceInfo().withLocation().withBehavior().run().subscribe(this.timingObserver);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private <T> MaybeOperator<CollectionFlow.ConfigEventPair, CollectionFlow.ConfigEventPair> gate(BehaviorFilter filter, Callable<T> source, BehaviorSetter<T> setter) {
        return new SettingsGateTransformer(filter, source, setter);
    }

    private static String generateUuid() { return UUID.randomUUID().toString(); }

    interface BehaviorSetter<T> { void set(AnalyticsEvent event, T value); }

    private final TimingObserver timingObserver = new TimingObserver();

    interface BehaviorFilter { boolean check(CollectionSettings settings); }

    final class CollectionFlow {
        // Outer collector, reachable from the transformer classes
        final DeviceInfoCollector2 owner = DeviceInfoCollector2.this;
        private final CollectionEventMetadata metadata;
        private final String requestId;
        private final String transactionType;
        private final String transactionTypeId;
        private boolean locationEnabled;
        boolean deviceInfoEnabled;
        private boolean behaviorEnabled;

        CollectionFlow(CollectionEventMetadata metadata, String requestId, String transactionType, String transactionTypeId) {
            this.locationEnabled = false;
            this.deviceInfoEnabled = false;
            this.behaviorEnabled = false;
            this.metadata = metadata;
            this.requestId = requestId;
            this.transactionType = transactionType;
            this.transactionTypeId = transactionTypeId;
        }

        final CollectionFlow withDeviceInfo() {
            this.deviceInfoEnabled = true;
            return this;
        }

        final Maybe<String> run() {
            Maybe<String> chain = this.buildChain().map(this::serialize);
            return chain.flatMap(DeviceInfoCollector2.this.remoteStringSource::upload);
        }

        private Maybe<AnalyticsEvent> buildChain() {
            return Single.just(new AnalyticsEvent())
                    .subscribeOn(DeviceInfoCollector2.this.settingsSource.getSettings())
                    .zipWith(DeviceInfoCollector2.this.baseUrlSource.getConfig(), this::createPair)
                    .filter(this::isProfilingEnabled)
                    .map(this::stampSdkInfo)
                    .map(this::applyMetadata)
                    .lift(gate(this::isSwipeAllowed, this::getSwipePayload, this::applySwipe))
                    .lift(gate(this::isPinAllowed, this::getPinPayload, this::applyPin))
                    .lift(this.createTransformer())
                    .lift(gate(this::isLocationAllowed, this::getLocationInfo, this::applyLocation))
                    .map(ConfigEventPair::getEvent);

        }

        private boolean isProfilingEnabled(ConfigEventPair input) {
            CollectionSettings settings = input.config.getSettings();
            return settings != null && settings.isProfilingEnabled();
        }

        private String resolveRequestId(ConfigEventPair input) {
            String requestId = this.requestId;
            if (requestId != null) {
                return requestId;
            }
            String configRequestId = input.config.getRequestId();
            if (configRequestId == null) {
                throw new IllegalStateException("Request ID should have been set as soon as config was received.");
            }
            return configRequestId;
        }

        private ConfigEventPair createPair(AnalyticsEvent event, CollectionConfig config) {
            return new ConfigEventPair(event, config);
        }

        private ConfigEventPair stampSdkInfo(ConfigEventPair input) {
            input.event.setSdkType("android");
            input.event.setSdkVersion(getSdkVersion());
            input.event.setSdkSchemaVersion("1.2");
            input.event.setSchemaVersion("0.9.2");
            return input;
        }

        private ConfigEventPair applyMetadata(ConfigEventPair input) {
            metadata.setCollectionEventTimestamp(System.currentTimeMillis());
            metadata.setTransactionId(resolveRequestId(input));
            metadata.setTransactionType(transactionType);
            metadata.setTransactionTypeId(transactionTypeId);
            metadata.setTenantId(input.config.getTenantId());
            input.event.setCollectionEventMetadata(metadata);
            new StringBuilder("Collection Event Metadata: ").append(metadata).toString();
            new StringBuilder("The collection of Config + metadata took: ").append(DeviceInfoCollector2.this.timingObserver.lapMillis()).toString();
            return input;
        }

        final CollectionFlow withLocation() {
            this.locationEnabled = true;
            return this;
        }

        private MaybeOperator<ConfigEventPair, ConfigEventPair> createTransformer() {
            return new CollectionTransformer(this);
        }

        final CollectionFlow withBehavior() {
            this.behaviorEnabled = true;
            return this;
        }

        private boolean isLocationAllowed(CollectionSettings settings) {
            return this.locationEnabled && settings.isLocationCollectionEnabled();
        }

        private boolean isPinAllowed(CollectionSettings settings) {
            return this.behaviorEnabled && settings.isBehaviorCollectionEnabled();
        }

        private boolean isSwipeAllowed(CollectionSettings settings) {
            return this.behaviorEnabled && settings.isBehaviorCollectionEnabled();
        }

        final ConfigEventPair applyDeviceInfo(ConfigEventPair pair, DeviceInfo deviceInfo) {
            pair.event.setDeviceInfo(deviceInfo);
            new StringBuilder("The collection of Device Information took: ").append(DeviceInfoCollector2.this.timingObserver.lapMillis()).toString();
            return pair;
        }

        private void applyLocation(AnalyticsEvent event, LocationInfo location) {
            event.setLocationInfo(location);
            new StringBuilder("The collection of Location took: ").append(DeviceInfoCollector2.this.timingObserver.lapMillis()).toString();

        }

        final String serialize(AnalyticsEvent event) {
            String json = DeviceInfoCollector2.this.jsonSerializer.toJson(event);
            new StringBuilder("JSON serialization took: ").append(DeviceInfoCollector2.this.timingObserver.lapMillis()).toString();
            return json;
        }

        private void applySwipe(AnalyticsEvent event, BehaviorEvent swipePayload) {
            getOrCreateBehavior(event).setSwipeEvent(swipePayload);
            new StringBuilder("The collection of Swipe behavior took: ").append(DeviceInfoCollector2.this.timingObserver.lapMillis()).toString();

        }

        private static InputEvents getOrCreateBehavior(AnalyticsEvent event) {
            InputEvents behavior = event.getBehavior();
            if (behavior == null) {
                behavior = new InputEvents();
                event.setBehavior(behavior);
            }
            return behavior;
        }

        private void applyPin(AnalyticsEvent event, BehaviorEvent pinPayload) {
            getOrCreateBehavior(event).setPinEvent(pinPayload);
            new StringBuilder("The collection of Pin Behavior took: ").append(DeviceInfoCollector2.this.timingObserver.lapMillis()).toString();

        }

        private BehaviorEvent getSwipePayload() {
            BehaviorEvent swipePayload = DeviceInfoCollector2.this.session.getSwipeData(true);
            return swipePayload != null ? new BehaviorEvent(swipePayload) : null;
        }

        private BehaviorEvent getPinPayload() {
            BehaviorEvent pinPayload = DeviceInfoCollector2.this.session.getPinData(true);
            return pinPayload != null ? new BehaviorEvent(pinPayload) : null;
        }

        private LocationInfo getLocationInfo() {
            return DeviceInfoCollector2.this.locationProvider.getLocationInfo();
        }

        final class ConfigEventPair {
            final CollectionConfig config;
            final AnalyticsEvent event;

            ConfigEventPair(AnalyticsEvent event, CollectionConfig config) {
                this.event = event;
                this.config = config;
            }

            final AnalyticsEvent getEvent() {
                return this.event;
            }
        }
    }

    static final class TimingObserver implements MaybeObserver<String> {
        private long startMillis;
        private long lastMillis;

        private TimingObserver() {}

        private void logTimings(String result) {
            new StringBuilder("Uploading took: ").append(lapMillis()).toString();
            new StringBuilder("End to end collection took: ").append(totalMillis()).toString();
            "Collection event completed with result: ".concat(String.valueOf(result));
        }

        final long lapMillis() {
            long now = System.currentTimeMillis();
            long delta = now - this.lastMillis;
            this.lastMillis = now;
            return delta;
        }

        @Override
        public final void onComplete() {
        }

        @Override
        public final void onError(Throwable e) {
            Log.e(DeviceInfoCollector2.TAG, "Device information collection failed.", e);
        }

        @Override
        public final void onSubscribe(Disposable subscription) {
            this.lastMillis = this.startMillis = System.currentTimeMillis();
        }

        @Override
        public final void onSuccess(String result) {
            this.logTimings(result);
        }

        private long totalMillis() { return System.currentTimeMillis() - this.startMillis; }
    }
}
