/*
 * Runs an upgrade check between two app versions. invoke stores the old and new Version, then
 * reflectively calls getMinervaBaseUrl on target, passing this object as the ResponseCallback
 * along with the SessionInfo. The callee answers through onSuccess with an app id, or through
 * onFailure. onSuccess validates the id and both versions, then enqueues an upgradeApi check whose
 * callback is sessionCallback, primed with both versions and the listener. invoke must run before
 * a response arrives, because the version fields are read only then.
 */
package com.lannono.sdk.internal;

import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import app.ids.StringRes2;

import com.lannono.core.AppCore;
import com.lannono.core.util.CreatorUtil;
import com.lannono.core.util.Log;
import com.lannono.cryptolib.KeyStorage;

public class VersionedRequestClient implements ResponseCallback {
    private static final String TAG = "";
    private final Object target;
    private final KeyStorage keyStorage;
    private final UpgradeApi upgradeApi;
    private final SessionCallback sessionCallback;
    private Listener listener;
    private Version oldVersion;
    private Version newVersion;
    private SessionInfo argument;

    public interface Listener {
        void onSuccess();

        void onError(int errorCode);

        void onStatus(int status);
    }

    public VersionedRequestClient(Object target, KeyStorage keyStorage, UpgradeApi upgradeApi,
                                  SessionCallback sessionCallback, SessionInfo argument) {
        this.target = target;
        this.keyStorage = keyStorage;
        this.upgradeApi = upgradeApi;
        this.sessionCallback = sessionCallback;
        this.argument = argument;
    }

    /**
     * newVersion must be non-null with a nonzero code. oldVersion must be non-null, and
     * compareVersions must return exactly 1, so equal versions are rejected. The log text prints
     * the fields, which match the arguments when called from onResponse.
     */
    private boolean checkVersions(Version oldVersion, Version newVersion) {
        if (newVersion == null || newVersion.getCode() == 0) {
            Log.e(TAG, "Missing New Version parameter. New Version has to be with value greater than 0. " +
                    "oldVersion=" + this.oldVersion + " newVersion=" + this.newVersion);
            return false;
        } else if (oldVersion == null || newVersion.compareVersions(oldVersion) != 1) {
            Log.e(TAG, ".New Version has to be greater than the Old Version. " +
                    "oldVersion=" + this.oldVersion + " newVersion=" + this.newVersion);
            return false;
        }

        return true;
    }

    /**
     * The listener is read when a response is delivered and copied into sessionCallback when the
     * request is sent. Replacing it later does not affect a request already sent.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(final String appId) {
        onResponse(appId);
    }

    public boolean hasAppId() {
        return AppCore.hasAppId();
    }

    public boolean isLoggedIn() {
        return CreatorUtil.getUserUtils().isUserLoggedIn();
    }

    private void sendRequest(String id) {
        // sessionCallback is filled in before enqueue so it is complete by the time the upgrade
        // response is delivered. Note that oldVersion is stored as the latest version and
        // newVersion as the current one.
        sessionCallback.setLatestVersion(oldVersion);
        sessionCallback.setCurrentVersion(newVersion);
        sessionCallback.setListener(listener);

        // An oldVersion with code 0 selects the call that sends only the new version; otherwise
        // both versions are sent with the id.
        if (oldVersion != null && oldVersion.getCode() != 0)
            upgradeApi.checkUpgrade(oldVersion.toString(), newVersion.toString(),
                    id).enqueue(sessionCallback);
        else
            upgradeApi.checkUpgrade(newVersion.toString(), id).enqueue(sessionCallback);
    }

    public String getCertHash() {
        return this.keyStorage.getAppVersion();
    }

    private void onResponse(final String appId) {
        // A null or empty appId is reported with the same INVALID_VERSION_REQUEST status as bad
        // versions, and upgradeApi is not called.
        if (isNotEmpty(appId) && checkVersions(oldVersion, newVersion)) {
            sendRequest(appId);
        } else {
            if (listener != null) {
                listener.onStatus(StringRes2.INVALID_VERSION_REQUEST);
            }
        }
    }

    public void invoke(Version oldVersion, Version newVersion) {
        this.oldVersion = oldVersion;
        this.newVersion = newVersion;
        final Object receiver = target;
        final SessionInfo argument = this.argument;
        try {
            Object[] arguments = new Object[]{this, argument};
            char key = (char) (42332 - (ViewConfiguration.getKeyRepeatTimeout() >> 16));
            long uptimeMillis = SystemClock.uptimeMillis();
            // The receiving class is resolved at runtime and called reflectively.
            ((Class<?>) ReflectiveBootstrap.resolve(key, 75 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1),
                    (ViewConfiguration.getTapTimeout() >> 16) + 32))
                    .getMethod("getMinervaBaseUrl", ResponseCallback.class, SessionInfo.class).invoke(receiver, arguments);
        } catch (Throwable e) {
            // Method.invoke wraps exceptions thrown by the callee in InvocationTargetException, so
            // the cause is rethrown to surface the callee's own exception. Lookup and access
            // failures have no cause and are rethrown as they are.
            Throwable cause = e.getCause();
            if (cause != null) {
                throw sneakyThrow(cause);
            }
            throw sneakyThrow(e);
        }
    }

    private boolean isNotEmpty(String appId) {
        return !TextUtils.isEmpty(appId);
    }

    @Override
    public void onFailure(String message, int errorCode) {
        // Without a listener, a failure is dropped silently. With one, the error code is reported
        // before the status.
        if (listener != null) {
            listener.onError(errorCode);
            listener.onStatus(StringRes2.VERSION_REQUEST_FAILED);
        }
    }

    /**
     * Rethrows any Throwable unchanged, including checked ones, because T is inferred as an
     * unchecked type at the call site.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
