package com.lannono.sdk.internal;

import android.view.KeyEvent;
import android.view.ViewConfiguration;

import app.core.DataCollector;
import b.c.c.f;

import c.a.e0.n;
import c.a.h;
import c.a.i;
import c.a.j;
import c.a.v;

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
    private final f jsonSerializer;
    private final Object target;
    private final String tenantSessionId;
    private final String resetDeviceSessionId;
    private final String profileId;
    private final String sdkId;

    DeviceInfoCollector2(BaseUrlSource baseUrlSource, DeviceInfoCollector deviceInfoCollector, LocationProvider locationProvider, EnvironmentalDataManager session, RemoteStringSource remoteStringSource, f jsonSerializer, Object target, SettingsSource settingsSource, String resetDeviceSessionId, String tenantSessionId, String profileId, String sdkId) {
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
        this.newFlow(null, "REPORTING", null).withDeviceInfo().withLocation().run().b(this.timingObserver);
    }

    @Override
    public EnvironmentalDataManager getEnvironmentalDataManager() { return this.session; }

    @Override
    public void startLocationUpdates() throws SecurityException {
        this.locationProvider.getMinervaBaseUrl();
    }

    @Override
    public void stopLocationUpdates() {
        this.locationProvider.AppCore();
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
                return (String) ((Class) ClassLookup.getBaseUrl(41 - (KeyEvent.getMaxKeyCode() >> 16),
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
        this.newFlow(requestId, "AUTHENTICATING", null).withDeviceInfo().withLocation().withBehavior().run().b(this.timingObserver);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private <T> j<CollectionFlow.ConfigEventPair, CollectionFlow.ConfigEventPair> gate(BehaviorFilter filter, Callable<T> source, BehaviorSetter<T> setter) {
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

        final h<String> run() {
            h chain = this.buildChain().g(this::serialize);
            return chain.d((n<String, h>) DeviceInfoCollector2.this.remoteStringSource::getMinervaBaseUrl);
        }

        private h<AnalyticsEvent> buildChain() {
            return v.m(new AnalyticsEvent())
                    .v(DeviceInfoCollector2.this.settingsSource.getSharedPreferences())
                    .B(DeviceInfoCollector2.this.baseUrlSource.getSharedPreferences(), this::createPair)
                    .j(this::isProfilingEnabled)
                    .g(this::stampSdkInfo)
                    .g(this::applyMetadata)
                    .f(gate(this::isSwipeAllowed, this::getSwipePayload, this::applySwipe))
                    .f(gate(this::isPinAllowed, this::getPinPayload, this::applyPin))
                    .f(this.createTransformer())
                    .f(gate(this::isLocationAllowed, this::getLocationInfo, this::applyLocation))
                    .g(ConfigEventPair::getEvent);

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

        private j<ConfigEventPair, ConfigEventPair> createTransformer() {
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
            String json = DeviceInfoCollector2.this.jsonSerializer.t(event);
            new StringBuilder("JSON serialization took: ").append(DeviceInfoCollector2.this.timingObserver.lapMillis()).toString();
            return json;
        }

        private void applySwipe(AnalyticsEvent event, SensorPayload swipePayload) {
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

        private void applyPin(AnalyticsEvent event, SensorPayload pinPayload) {
            getOrCreateBehavior(event).setPinEvent(pinPayload);
            new StringBuilder("The collection of Pin Behavior took: ").append(DeviceInfoCollector2.this.timingObserver.lapMillis()).toString();

        }

        private SensorPayload getSwipePayload() {
            SensorPayload swipePayload = DeviceInfoCollector2.this.session.getHqSiteId(true);
            return swipePayload != null ? new SensorPayload(swipePayload) : null;
        }

        private SensorPayload getPinPayload() {
            SensorPayload pinPayload = DeviceInfoCollector2.this.session.getBaseUrl(true);
            return pinPayload != null ? new SensorPayload(pinPayload) : null;
        }

        private LocationInfo getLocationInfo() {
            return DeviceInfoCollector2.this.locationProvider.getSharedPreferences();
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

    static final class TimingObserver implements i {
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
        public final void onSubscribe(c.a.c0.b_2 subscription) {
            this.lastMillis = this.startMillis = System.currentTimeMillis();
        }

        @Override
        public final void onSuccess(Object result) {
            this.logTimings((String) result);
        }

        private long totalMillis() { return System.currentTimeMillis() - this.startMillis; }
    }
}
