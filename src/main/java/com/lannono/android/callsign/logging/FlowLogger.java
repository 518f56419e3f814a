/*
 * Builds Sentry events tagged with user, profile, app and device identifiers, and sends them as
 * INFO messages with a flow label. The constructor initialises Sentry once with the app ID as the
 * DSN and the uncaught-exception handler disabled. An invalid DSN leaves handlerInstalled false,
 * so events are still built but never sent. registerUser replaces the "Unknown(not registered)"
 * identifiers used by later events.
 */
package com.lannono.android.callsign.logging;

import android.content.Context;
import android.text.TextUtils;

import io.sentry.DefaultSentryClientFactory;
import io.sentry.Sentry;
import io.sentry.SentryClientFactory;
import io.sentry.android.event.helper.AndroidEventBuilderHelper;
import io.sentry.dsn.InvalidDsnException;
import io.sentry.event.Event;
import io.sentry.event.EventBuilder;

import com.lannono.core.AppCore;
import com.lannono.core.provider.LoggingProvider;
import com.lannono.core.util.DeviceUuidFactory;

import java.util.Date;

public final class FlowLogger implements LoggingProvider {
    private final AndroidEventBuilderHelper analyticsProvider;
    private boolean handlerInstalled;
    private String profileId;
    private String userId;
    private final boolean logEnabled;

    public FlowLogger(Context context, String appId, boolean logEnabled) {
        this(new DefaultSentryClientFactory(), new AndroidEventBuilderHelper(context.getApplicationContext()), appId,logEnabled);
    }

    /**
     * Package-private so that the Sentry client factory and Android helper can be injected in
     * place of the defaults.
     */
    FlowLogger(SentryClientFactory handler, AndroidEventBuilderHelper analyticsProvider, String appId, boolean logEnabled) {
        try {
            Sentry.init(appId + "?uncaught.handler.enabled=false", handler);
            handlerInstalled = true;
        } catch (InvalidDsnException e) {
            handlerInstalled = false;
        }
        profileId = "Unknown(not registered)";
        userId = "Unknown(not registered)";
        this.analyticsProvider = analyticsProvider;
        this.logEnabled = logEnabled;
    }

    private EventBuilder createEvent() {
        EventBuilder builder = new EventBuilder();
        builder.withTag("User", userId);
        builder.withTag("AppId", AppCore.getAppId());
        builder.withTag("ProfileId", profileId);
        builder.withTag("DeviceId", DeviceUuidFactory.getInstance().getDeviceUuid());
        return builder;
    }

    private void logEvent(String message, String flow) {
        EventBuilder event = createEvent();
        event.withLevel(Event.Level.INFO);
        event.withMessage(message);
        event.withExtra("FLOW", flow);
        event.withRelease(AppCore.getAppVersion());
        event.withTimestamp(new Date());
        // The Android helper adds device and app context to the event before it is built.
        analyticsProvider.helpBuildingEvent(event);
        Event builtEvent = event.build();
        // The event is captured only when Sentry initialised and logEnabled is false.
        if (handlerInstalled && !logEnabled ) {
            Sentry.capture(builtEvent);
        }
        AppCore.getLogEnabled();
    }

    public void registerUser(String userId, String profileId) {
        // Null or empty IDs fall back to "Unknown(not registered)", so every event carries
        // non-empty User and ProfileId tags.
        this.userId = TextUtils.isEmpty(userId) ? "Unknown(not registered)" : userId;
        this.profileId = TextUtils.isEmpty(profileId) ? "Unknown(not registered)" : profileId;
    }

    @Override
    public void logMessage(String message) {
        logEvent(message, "Not defined");
    }

    @Override
    public void logMessage(String message, String flow) {
        logEvent(message, flow);
    }
}
