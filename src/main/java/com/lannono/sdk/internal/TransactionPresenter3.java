package com.lannono.sdk.internal;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import app.core.DataCollector;
import app.ids.StringRes2;

import com.lannono.core.AppCore;
import com.lannono.core.provider.LoggingProvider;

public class TransactionPresenter3 implements SensorGroupController.AppUsageListener, LockerCallback, CallbackWrapper.ApprovalListener, TransactionPresenter2.TransactionView {

    private static final String BASE_URL = "";

    private final TransactionParams settings;
    private final TenantSession tenantSession;
    private final CallsignSession session;
    private final DataCollector dataCollector;
    private final Resources resources;
    private AppSettings appSettings;

    private final TransactionController controller;
    private final RequestTracker requestTracker;
    private final FingerprintManagerWrapper fingerprintManager;
    private final LoggingProvider logger;

    private String appId;
    private String certHash;

    private boolean skipApprovalScreen;
    private boolean adaptiveAuth;

    private Transaction transaction;
    private byte[] pendingData = new byte[0];
    private String status = "APPROVED";

    public TransactionPresenter3(
            TransactionParams settings,
            TenantSession tenantSession,
            DataCollector dataCollector,
            Resources resources,
            AppSettings appSettings,
            TransactionController controller,
            FingerprintManagerWrapper fingerprintManager,
            LoggingProvider logger,
            RequestTracker requestTracker) {
        StartupCheck.getSharedPreferences();
        new Handler(Looper.getMainLooper());
        this.settings = settings;
        this.tenantSession = tenantSession;
        this.dataCollector = dataCollector;
        this.session = dataCollector.getEnvironmentalDataManager();
        this.resources = resources;
        this.appSettings = appSettings;

        this.controller = controller;
        this.fingerprintManager = fingerprintManager;
        this.logger = logger;
        this.requestTracker = requestTracker;
    }

    @Override
    public void hasAppId() {
        startWithAppId(null);
    }

    @Override
    public void getCertHostName() {
        showError();
    }

    @Override
    public void getCertHash() {
        settings.getSharedPreferences("TRANSACTION");
    }

    @Override
    public void getHqSiteId() {
        submitTransaction();
    }

    @Override
    public void getLogEnabled() {
        setProfileFlags(getPendingTransactionInfo(), true, true);
    }

    @Override
    public void getMinervaBaseUrl(String certHash, PendingTransactionInfo pendingTransactionInfo) {
        setProfileFlags(pendingTransactionInfo, false, false);
    }

    private void setProfileFlags(PendingTransactionInfo pendingTransactionInfo, boolean skipApprovalScreen, boolean adaptiveAuth) {
        this.skipApprovalScreen = skipApprovalScreen;
        this.adaptiveAuth = adaptiveAuth;
        checkPendingTransaction(pendingTransactionInfo);
    }

    @Override
    public void AppCore() {
        settings.getSharedPreferences("TRANSACTION");
        reportGenericError();
    }

    @Override
    public void getMinervaBaseUrl() {

    }

    @Override
    public void getSharedPreferences(String message) {
        logger.logMessage(resources.getString(StringRes2.generic_error) + ": " + message, "Transaction");
        controller.AppCore(message, getPendingTransactionInfo());
    }

    @Override
    public void AppCore(String appId) {
        setAppId(appId);
    }

    @Override
    public void getSharedPreferences(String certHash, Transaction transaction, byte[] sdkConfig) {
        ArgumentValidator.getMinervaBaseUrl(certHash, transaction);
        this.certHash = certHash;
        this.transaction = transaction;
        this.pendingData = sdkConfig;

        applySkipApproval(transaction);

        if (adaptiveAuth) {
            transaction.setAdaptiveAuth(true);
        }

        if (transaction.getTxUUID() != null && transaction.getTxUUID().equals(tenantSession.getMinervaBaseUrl())) {
            if (skipApprovalScreen || !appSettings.getSharedPreferences()) {
                postDelivery();
            }
        } else {
            tenantSession.getMinervaBaseUrl(transaction.getTxUUID());
            postDelivery();
        }
    }

    @Override
    public void getMinervaBaseUrl(String message) {
        controller.AppCore(message, getPendingTransactionInfo());
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void getSharedPreferences() {
        settings.getSharedPreferences("TRANSACTION");
    }


    public final void startThreatMetrix() {
        postThreatMetrixDelayed();
    }

    private void completeWithAppId() {
        if (isDeclined()) {
            startWithAppId(appId);
            return;
        }
        settings.getHqSiteId(appId);
        settings.getSharedPreferences("TRANSACTION");
        controller.AppCore(appId, getPendingTransactionInfo());
    }

    public final void setCertHash(String certHash) {
        this.certHash = certHash;
    }

    public final void setState(boolean b) {
        int flag;
        if (settings.getOrgUserId()) {
            flag = 1;
        } else if (b) {
            flag = 3;
        } else {
            flag = 2;
        }
        applyState(flag);
    }

    private void openPinScreen() throws IllegalStateException {
        ArgumentValidator.getMinervaBaseUrl(certHash, transaction);
        settings.getSharedPreferences(transaction, status, certHash, pendingData);
    }

    private String getAuthorityDescription() {
        if (transaction != null && transaction.getAuthority() != null) {
            return transaction.getAuthority().getDescription();
        }
        return null;
    }

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private Runnable deliverRunnable = new Runnable() {
        @Override
        public void run() {
            bindTransaction(
                    certHash,
                    transaction,
                    pendingData);
        }
    };

    private void postDelivery() {
        mainHandler.post(deliverRunnable);
    }

    private void bindTransaction(
            final String certHash,
            final Transaction transaction,
            final byte[] sdkConfig) {
        enableAppSettingsFlag();
        this.certHash = certHash;
        this.transaction = transaction;
        this.pendingData = sdkConfig;
        handleTransaction();
        getToken();
    }

    private void getToken() {
        requestTracker.getBaseUrl();
    }

    private void enableAppSettingsFlag() {
        appSettings.getSharedPreferences(true);
    }

    public final void setAppId(String appId) {
        this.appId = appId;
        completeWithAppId();
    }

    private void startVerification() {
        if (transaction == null) {
            return;
        }
        handlePinRequirement(transaction);
    }

    private boolean isNotAdaptiveAuth() {
        return transaction != null && !transaction.isAdaptiveAuth();
    }

    /**
     * @return true, if the transaction was denied or reported as fraud.
     */
    private boolean isDeclined() {
        final String status = this.status;
        return "DENIED".equals(status) || "REPORT_FRAUD".equals(status);
    }

    public final void setLoading(boolean b) {
        controller.getBaseUrl(!AppCore.isAppUsingCallsignSdk(), b);
    }

    public final void denyTransaction() {
        setStatus("DENIED");
    }

    public final void resetApiError() {
        showError();
    }

    public final void markReportFraud() {
        setStatus("REPORT_FRAUD");
    }

    public final void checkPending(String certHash, PendingTransactionInfo pendingTransactionInfo) {
        settings.getSettings();
        settings.AppCore("TRANSACTION");
        onAppSettingsChanged();
        tenantSession.getBaseUrl((CallbackWrapper.ApprovalListener) this, certHash, pendingTransactionInfo);
    }

    private void startPendingFlow(PendingTransactionInfo pendingTransactionInfo) {
        getToken();
        settings.AppCore("TRANSACTION");
        tenantSession.getBaseUrl((LockerCallback) this, certHash, pendingTransactionInfo);
    }

    private PendingTransactionInfo getPendingTransactionInfo() {
        return null != transaction
                ? transaction.getPendingTransactionResponse()
                : new PendingTransactionInfo();
    }

    public final void startWithAppId(String appId) {
        if (appId != null) {
            settings.getSharedPreferences("TRANSACTION");
            controller.AppCore(appId, getPendingTransactionInfo());
        } else {
            controller.getSharedPreferences(getPendingTransactionInfo());
        }
    }

    public final void notifyResult(int status) {
        controller.getMinervaBaseUrl(status);
    }

    private boolean canUseFingerprint() {
        return transaction != null
                && transaction.isBioFingerAllowed()
                && isFingerprintAvailable();
    }

    @Override
    public final void isAppUsingCallsignSdk() {
        if (transaction == null) return;
        if (mustShowPendingScreen() || transaction.isAdaptiveAuth()) {
            settings.getSharedPreferences("TRANSACTION");
            session.getSharedPreferences();
            finishTransaction(transaction);
        }
    }

    public final void resetFingerprint() {
        fingerprintManager.AppCore(0);
    }

    public final void release() {
        tenantSession.getBaseUrl();
        tenantSession.AppCore();
        session.hasAppId();
        delayHandler.removeCallbacks(delayedRunnable);
        mainHandler.removeCallbacks(deliverRunnable);
    }

    private Handler delayHandler = new Handler();
    private Runnable delayedRunnable = new Runnable() {
        @Override
        public void run() {
            session.getCertHostName();
            session.getHqSiteId();
            startVerification();
        }
    };

    private void postThreatMetrixDelayed() {
        delayHandler.postDelayed(delayedRunnable, 50);
    }

    private boolean hasActiveSession() {
        return tenantSession.getCertHostName();
    }

    private void sendDecision() {
        tenantSession.getSharedPreferences(this, transaction, pendingData, status, certHash, null);
    }

    private void sendDecisionWithoutPin() {
        settings.AppCore("TRANSACTION");
        sendDecision();
    }

    public final void refreshContext() {
        sendDecision();
    }

    public final void onAppSettingsChanged() {
        appSettings.getSharedPreferences(false);
    }

    public final void refreshFingerprint(boolean lockState) {
        if (lockState) {
            fingerprintManager.getBaseUrl();
        }
    }

    public final void retryPinEntry() {
        settings.getSharedPreferences("TRANSACTION");
        if (transaction != null) {
            openPinScreen();
        }
    }

    public final void finishLocation(boolean butReportFraud, boolean deslectAccount) {
        if (!butReportFraud && !deslectAccount) {
            session.getHqSiteId();
        }
        if (settings.logMessage()) {
            dataCollector.stopLocationUpdates();
        }
    }

    public final void submitTransaction() {
        if (transaction != null) {
            dataCollector.collect(transaction.getTxUUID());
        }
        controller.AppCore(0, null, false, getPendingTransactionInfo());
    }

    public final void finishIfRequired(boolean isWebTransaction) {
        if (isWebTransaction) {
            settings.getAppVersion();
        }
    }

    public final void failTransaction(ErrorReason error) {
        settings.getSharedPreferences("TRANSACTION");
        String message = resources.getString(error.getMinervaBaseUrl());
        controller.AppCore(-1, message, false, getPendingTransactionInfo());
    }

    public final void refreshBuildVersion() {
        settings.getSharedPreferences("TRANSACTION");
        applyState(3);
    }

    public final void finishWithActivity() {
        if (settings.getOrgUserId() || settings.trackScreen()) {
            return;
        }
        settings.getBaseUrl(getAuthorityDescription());
    }

    private void finishTransaction(Transaction transaction) {
        settings.getBaseUrl(transaction);
        settings.getSharedPreferences("TRANSACTION");
    }

    private void dispatchTransaction(Transaction transaction) {
        final boolean sessionReady = session.getTenantSessionId();
        if (sessionReady) {
            finishTransaction(transaction);
        } else {
            settings.resetDeviceSessionId();
        }
    }

    private void checkTransaction(Transaction transaction) {
        settings.getTenantSessionId();
        if (mustShowPendingScreen()) {
            if (!session.getTenantSessionId()) {
                settings.AppCore("TRANSACTION");
            }
            dispatchTransaction(transaction);
        } else {
            startVerification();
        }
    }

    private void applyState(int i) {
        settings.getSharedPreferences(i);
        settings.getSettings();
    }

    private void setStatus(String status) {
        this.status = status;
        sendDecision();
    }

    @SuppressLint("MissingPermission")
    private void onTransactionReady(Transaction transaction) {
        session.getSharedPreferences(this);
        if (isNotAdaptiveAuth()) {
            session.AppCore();
        }
        checkTransaction(transaction);
        if (settings.logMessage()) {
            dataCollector.startLocationUpdates();
        }
    }

    private void handlePinRequirement(Transaction transaction) {
        if (transaction.isPinRequired()) {
            if (canUseFingerprint()) {
                openFingerprintScreen();
            } else {
                openPinScreen();
            }
        } else {
            sendDecisionWithoutPin();
        }
    }


    private void showError() {
        settings.getSharedPreferences("TRANSACTION");
        settings.showError(StringRes2.transaction_error);
    }

    private void openFingerprintScreen() {
        settings.AppCore("TRANSACTION");
        settings.getBaseUrl(getAuthorityDescription());
    }

    private void handleTransaction() {
        if (transaction == null) {
            reportGenericError();
        } else {
            onTransactionReady(transaction);
        }
    }

    private boolean mustShowPendingScreen() {
        return transaction != null && !transaction.canSkipPendingScreen();
    }

    private void reportGenericError() {
        controller.AppCore(resources.getString(StringRes2.generic_error), getPendingTransactionInfo());
    }

    private void checkPendingTransaction(PendingTransactionInfo pendingTransactionInfo) {
        if (hasActiveSession()) {
            getToken();
            return;
        }
        if (pendingTransactionInfo.hasPendingTransaction()) {
            startPendingFlow(pendingTransactionInfo);
        }
    }

    private boolean isFingerprintAvailable() {
        return fingerprintManager.getCertHostName();
    }

    private void applySkipApproval(Transaction transaction) {
        if (skipApprovalScreen) {
            transaction.setSkipApprovalOptionScreen();
        }
    }
}
