/*
 * Mutable set of options for one site request, filled through chained setters that each return the
 * same object. Other code reads the options back, such as whether a version or reset is requested,
 * the site id, and which parts of a request are signed or sent. The site id is kept in the
 * certHash field, so setSiteId and setCertHash overwrite each other, and getSiteId passes the
 * value through SessionHelper.valueOrDefault.
 */
package com.lannono.sdk.internal;

import android.text.TextUtils;

import com.lannono.core.AppCore;

public class SiteUrlBuilder {

    private boolean profileEnabled = false;
    private boolean sdkEnabled = true;
    private boolean resetRequested = false;
    private boolean versionRequested = false;
    private boolean appUsingSdk = false;
    private boolean certHostNameSet = false;
    /**
     * Holds the site id; it starts at the HQ site id from AppCore.
     */
    private String certHash = AppCore.getHqSiteId();
    private String appId = null;
    private boolean logEnabled = false;
    private boolean hasAppId = false;
    private boolean tenantSessionEnabled = false;
    private boolean deviceSessionSet = false;
    private boolean sdkIdSet = false;
    private boolean profileIdSet = false;
    /**
     * Starts as an empty string rather than null, so hasProfileRepository reads false until a
     * non-empty repository is set.
     */
    private String profileRepository = "";
    private String siteUrl = null;
    private String deviceId = null;
    private boolean authRequired = false;
    private boolean longWriteTimeout = false;
    private boolean async = false;
    private boolean signingSkipped = false;
    private boolean signsExtraValue = false;
    private boolean signsDeviceId = false;
    private boolean signsDeviceIdHeader = false;
    private boolean signsAppId = false;
    private boolean signsBody = false;
    /**
     * Derived only in setDeviceId and never set directly.
     */
    private boolean sendsDeviceId = false;

    /**
     * The options of an ordinary request to a site: authenticated, and signed over the method, the device id header,
     * the app id and the body.
     */
    public final SiteUrlBuilder setDefaults(boolean defaults) {
        // false leaves every option untouched rather than clearing it, so setDefaults(false)
        // changes nothing.
        if (defaults) {
            this.authRequired = true;
            this.sdkEnabled = true;
            this.signsDeviceIdHeader = true;
            this.signsAppId = true;
            this.signsBody = true;
            // Copied from AppCore at the moment of the call; markAppUsingSdk can later force it to
            // true.
            this.appUsingSdk = AppCore.isAppUsingCallsignSdk();
        }
        return this;
    }

    public final SiteUrlBuilder setSiteId(String siteId) {
        this.certHash = siteId;
        return this;
    }

    public final SiteUrlBuilder setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
        return this;
    }

    public final String getSiteUrl() {
        return this.siteUrl;
    }

    public final SiteUrlBuilder setAuthenticated(boolean authRequired) {
        this.authRequired = authRequired;
        return this;
    }

    public final SiteUrlBuilder setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        // Example: null or "" gives sendsDeviceId false, and any non-empty id gives true.
        this.sendsDeviceId = !TextUtils.isEmpty(deviceId);
        return this;
    }

    public final String getDeviceId() {
        return this.deviceId;
    }

    /**
     * Returns this same instance rather than a copy, so setter calls made after build still change
     * what the holder of the result sees.
     */
    public final SiteUrlBuilder build() {
        return this;
    }

    public final boolean isAuthRequired() {
        return this.authRequired;
    }

    /**
     * longWriteTimeout, async, signingSkipped, signsExtraValue and signsDeviceId have no setter in
     * this class, so their getters return false on every instance.
     */
    public final boolean isLongWriteTimeout() {
        return this.longWriteTimeout;
    }

    public final boolean isAsync() {
        return this.async;
    }

    /**
     * Reads sdkEnabled, so isSigningEnabled and isSdkEnabled always agree, and
     * setSdkEnabled(false) also turns signing off.
     */
    public final boolean isSigningEnabled() {
        return this.sdkEnabled;
    }

    public final boolean isSigningSkipped() {
        return this.signingSkipped;
    }

    public final boolean signsExtraValue() {
        return this.signsExtraValue;
    }

    public final boolean signsDeviceId() {
        return this.signsDeviceId;
    }

    public final boolean signsDeviceIdHeader() {
        return this.signsDeviceIdHeader;
    }

    public final boolean signsAppId() {
        return this.signsAppId;
    }

    public final boolean signsBody() {
        return this.signsBody;
    }

    public final boolean sendsDeviceId() {
        return this.sendsDeviceId;
    }

    /**
     * Returns the same field as isAppUsingSdk.
     */
    public final boolean isAppUsingCallsignSdk() {
        return this.appUsingSdk;
    }

    public final SiteUrlBuilder setAppId(String s) {
        this.appId = s;
        return this;
    }

    public final boolean hasProfileRepository() {
        // TextUtils.isEmpty treats null as empty, so setProfileRepository(null) also makes this
        // read false.
        return !TextUtils.isEmpty(this.profileRepository);
    }

    public final SiteUrlBuilder enableAppId() {
        this.hasAppId = true;
        return this;
    }

    /**
     * AuthInterceptor adds the auth header and takes the per-site lock only when this is true;
     * only requestVersion sets it, and nothing here clears it.
     */
    public final boolean isVersionRequested() {
        return this.versionRequested;
    }

    public final SiteUrlBuilder enableLogEnabled() {
        this.logEnabled = true;
        return this;
    }

    public final SiteUrlBuilder enableProfileId() {
        this.profileIdSet = true;
        return this;
    }

    public final SiteUrlBuilder enableCertHostName() {
        this.certHostNameSet = true;
        return this;
    }

    public final String getAppId() {
        return this.appId;
    }

    public final SiteUrlBuilder setCertHash(String s) {
        this.certHash = s;
        return this;
    }

    public final SiteUrlBuilder enableSdkId() {
        this.sdkIdSet = true;
        return this;
    }

    public final boolean isDeviceSessionSet() {
        return this.deviceSessionSet;
    }

    public final SiteUrlBuilder requestVersion() {
        this.versionRequested = true;
        return this;
    }

    public final boolean isProfileIdSet() {
        return this.profileIdSet;
    }

    public final boolean isProfileEnabled() {
        return this.profileEnabled;
    }

    public final String getProfileRepository() {
        return this.profileRepository;
    }

    public final boolean isSdkEnabled() {
        return this.sdkEnabled;
    }

    public final boolean isLogEnabled() {
        return this.logEnabled;
    }

    public final boolean hasAppId() {
        return this.hasAppId;
    }

    public final SiteUrlBuilder enableProfile() {
        this.profileEnabled = true;
        return this;
    }

    public final String getSiteId() {
        // Normalizes certHash through SessionHelper.valueOrDefault on every read; AuthInterceptor
        // applies valueOrDefault again to the result.
        return SessionHelper.valueOrDefault(this.certHash);
    }

    public final SiteUrlBuilder enableTenantSession() {
        this.tenantSessionEnabled = true;
        return this;
    }

    public final boolean isAppUsingSdk() {
        return this.appUsingSdk;
    }

    public final boolean isSdkIdSet() {
        return this.sdkIdSet;
    }

    /**
     * AuthInterceptor reads this to decide whether refreshSession runs after the token header is
     * set; only requestReset sets it.
     */
    public final boolean isResetRequested() {
        return this.resetRequested;
    }

    public final boolean isCertHostNameSet() {
        return this.certHostNameSet;
    }

    public final boolean isTenantSessionEnabled() {
        return this.tenantSessionEnabled;
    }

    public final SiteUrlBuilder markAppUsingSdk() {
        this.appUsingSdk = true;
        return this;
    }

    public final SiteUrlBuilder requestReset() {
        this.resetRequested = true;
        return this;
    }

    public final SiteUrlBuilder setDeviceSessionSet(boolean deviceSessionSet) {
        this.deviceSessionSet = deviceSessionSet;
        return this;
    }

    public final SiteUrlBuilder setSdkEnabled(boolean sdkEnabled) {
        this.sdkEnabled = sdkEnabled;
        return this;
    }

    public final SiteUrlBuilder setProfileRepository(String profileRepository) {
        this.profileRepository = profileRepository;
        return this;
    }
}
