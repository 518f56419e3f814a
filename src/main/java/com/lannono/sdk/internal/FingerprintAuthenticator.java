/*
 * Runs fingerprint scans through the platform FingerprintManager, counts failed matches and
 * reports to two optional listeners: an identify callback for outcomes and a state callback for
 * the UI state. startAuthentication gets a cipher-backed crypto object from the key helper and
 * starts a scan with a fresh cancellation signal, passing a FingerprintCallback built with this
 * object. After three failed matches the scan is cancelled and the state listener is reset.
 * setNativeFingerprintManager must be called first, or availability checks fail and no scan
 * starts.
 */
package com.lannono.sdk.internal;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import com.lannono.core.AppCore;
import com.lannono.core.util.VersionUtils;

public final class FingerprintAuthenticator implements FingerprintManagerWrapper {

    private static final String TAG = "com.lannono.sdk.internal.pfhsmrvm";

    /**
     * Failed matches allowed per round. Failures one and two keep the scan going; the third ends
     * it.
     */
    private static final int MAX_ATTEMPTS = 3;
    private final VersionUtils versionUtils;
    private final FingerprintKeyHelper keyHelper;

    private IdentifyCallback identifyCallback;

    private StateCallback stateListener;

    private final Context context;

    private FingerprintManager fingerprintManager;
    /**
     * Failed matches so far. Only resetAttemptCount or setAttemptCount lower it; a success leaves
     * it unchanged.
     */
    int attemptCount = 0;

    /**
     * Signal for the scan in progress. It is null before the first scan, after
     * cancelAuthentication and after a success.
     */
    CancellationSignal cancellationSignal;

    FingerprintCallback authCallback;

    /**
     * Set when this object cancels the scan itself, so that onAuthError drops the error the
     * platform reports next. Each new scan clears it.
     */
    boolean cancelledBySelf;

    /**
     * Setup a FingerprintAuthenticator with the given dependencies
     *
     * @param keyHelper      To get the crypto object for authentication
     * @param versionUtils   to check if the fingerprint API is available
     * @param context        to check if the fingerprint permission is granted
     */
    public FingerprintAuthenticator(FingerprintKeyHelper keyHelper, VersionUtils versionUtils,
                                    Context context) {
        this.keyHelper = keyHelper;
        this.versionUtils = versionUtils;
        this.context = context;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean hasFingerprintPermission() {
        return context != null &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) ==
                PackageManager.PERMISSION_GRANTED;
    }

    private boolean hasCryptoObject() {
        return keyHelper != null && keyHelper.getCryptoObject() != null;
    }

    public final FingerprintManager getNativeFingerprintManager() {
        return fingerprintManager;
    }

    @Override
    public final int getAttemptCount() {
        return attemptCount;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public final void cancelAuthentication() {
        // With no running scan there is nothing to cancel, and the flag stays unchanged.
        if (cancellationSignal != null) {
            cancelledBySelf = true;
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public final void onAuthFailed() {
        // Example: with attemptCount at 1 this makes 2, which is below 3, so the UI shows a
        // failure and the scan goes on. From 2 it makes 3, and the scan is cancelled.
        attemptCount++;
        if (attemptCount < MAX_ATTEMPTS) {
            if (stateListener != null) {
                stateListener.showFailed();
            }
        } else {
            // The flag is set before cancelling, so the error caused by this cancel is not handled
            // a second time.
            cancelledBySelf = true;
            notifyStateReset();
            if (cancellationSignal != null) {
                cancellationSignal.cancel();
            }
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    @SuppressLint("MissingPermission")
    public final boolean isFingerprintAvailable() {
        // The checks run left to right and stop at the first false. The version and permission are
        // checked before the manager is touched, and hasCryptoObject comes last because it may
        // load the key store or create a key.
        return (versionUtils.isAtLeastMarshmallow() && hasFingerprintPermission() &&
                fingerprintManager != null && keyHelper != null && !keyHelper.isUnavailable() &&
                fingerprintManager.isHardwareDetected() &&
                fingerprintManager.hasEnrolledFingerprints() && hasCryptoObject());
    }

    @Override
    public final void setStateListener(StateCallback stateListener) {
        this.stateListener = stateListener;
    }

    private void notifyStateReset() {
        if (stateListener != null) {
            stateListener.showConfirmed();
        }
    }

    @Override
    public final void retryIfForeground() {
        // Restarts only while attempts remain and the app is in the foreground. Both listeners are
        // told after the new scan has started.
        if (attemptCount < MAX_ATTEMPTS && AppCore.isAppInForeground()) {
            startAuthentication();
            if (identifyCallback != null) {
                identifyCallback.onIdentifyResumed();
            }

            if (stateListener != null) {
                stateListener.showSuccess();
            }
        } else if (!AppCore.isAppInForeground()) {
        }
    }

    public final void setNativeFingerprintManager(FingerprintManager fingerprintManager) {
        this.fingerprintManager = fingerprintManager;
    }

    @Override
    public final void clearCallbacks() {
        this.identifyCallback = null;
        this.stateListener = null;
    }

    @Override
    public final void resetAttemptCount() {
        attemptCount = 0;
    }

    @Override
    public final void setIdentifyCallback(IdentifyCallback identifyCallback) {
        this.identifyCallback = identifyCallback;
    }

    @Override
    public final void startAuthentication() {
        if (keyHelper != null) {
            FingerprintManager.CryptoObject cryptoObject = keyHelper.getCryptoObject();
            // A missing crypto object is reported, yet the scan still starts with null.
            if(cryptoObject == null && identifyCallback != null) {
                identifyCallback.onNoCryptoObject();
            }
            authenticate(cryptoObject);
        }
    }

    @Override
    public final boolean hasIdentifyCallback() {
        return identifyCallback != null;
    }

    @SuppressLint("MissingPermission")
    @TargetApi(Build.VERSION_CODES.M)
    private void authenticate(FingerprintManager.CryptoObject cryptoObject) {
        // A new signal is made for each scan, because a cancelled CancellationSignal stays
        // cancelled.
        cancellationSignal = new CancellationSignal();
        cancelledBySelf = false;

        // With no manager or no attempts left, no scan starts and the state listener is reset
        // instead.
        if (fingerprintManager != null && attemptCount < MAX_ATTEMPTS) {
            authCallback = new FingerprintCallback(this);
            fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, authCallback, null);
        } else {
            // Wrap this in a new Handler that gets associated with the MAIN LOOPER thread
            new Handler(Looper.getMainLooper()).post(this::notifyStateReset);
        }
    }

    @Override
    public final void setAttemptCount(int attemptCount) {
        this.attemptCount = attemptCount;
    }

    public final void onAuthSucceeded() {
        // Clearing the signal stops a later cancelAuthentication from acting on a finished scan.
        // The attempt count is left as it is.
        cancellationSignal = null;
        if (identifyCallback != null) {
            identifyCallback.onIdentified();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public final void onAuthError(int errMsgId, CharSequence errString) {
        // Errors that follow a self cancel are dropped. Otherwise only errors other than
        // FINGERPRINT_ERROR_CANCELED reach notifyStateReset.
        if (!cancelledBySelf) {
            // A cancel error does not reset the state listener
            if (FingerprintManager.FINGERPRINT_ERROR_CANCELED == errMsgId) {
                if (cancellationSignal != null && cancellationSignal.isCanceled()) {
                    return;
                }
            } else {
                notifyStateReset();
            }
        }
    }
}
