/*
 * Drives one transaction-approval flow between the screen (settings), the tenant session that
 * loads transactions and sends decisions, and the controller that ends the flow. A load starts in
 * checkPending or setProfileFlags, and tenantSession answers through update. update stores the
 * transaction and posts deliverRunnable to the main looper. That leads through bindTransaction and
 * onTransactionReady to the detail screen or to verification, which picks fingerprint, PIN or a
 * direct decision. Shared fields hold the current transaction, certHash, pendingData, status and
 * appId, and decision callbacks read them. release must run on teardown so that posted runnables
 * do not fire afterwards.
 */
package com.lannono.sdk.internal;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import app.core.DataCollector;
import app.ids.StringRes2;

import com.lannono.core.AppCore;
import com.lannono.core.provider.LoggingProvider;

public class TransactionPresenter3 implements SensorGroupController.AppUsageListener, LockerCallback, TaskRunner.TransactionView {

    private static final String BASE_URL = "";

    private final TransactionParams settings;
    private final TenantSession tenantSession;
    private final EnvironmentalDataManager session;
    private final DataCollector dataCollector;
    private final Resources resources;
    private AppSettings appSettings;

    private final TransactionController controller;
    private final RequestTracker requestTracker;
    private final FingerprintManagerWrapper fingerprintManager;
    private final LoggingProvider logger;

    private String appId;
    private String certHash;

    /**
     * Set together with adaptiveAuth by setProfileFlags, before the load starts, so that update
     * sees them when the session answers.
     */
    private boolean skipApprovalScreen;
    private boolean adaptiveAuth;

    private Transaction transaction;
    /**
     * Starts empty rather than null; update and bindTransaction replace it with the configuration
     * bytes that come with the transaction.
     */
    private byte[] pendingData = new byte[0];
    /**
     * Defaults to approval, so a decision sent without denyTransaction or markReportFraud is an
     * approval; isDeclined checks only the two decline values.
     */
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
    public void onClosed() {
        startWithAppId(null);
    }

    public void getCertHostName() {
        showError();
    }

    public void getCertHash() {
        settings.hideProgressDialog("TRANSACTION");
    }

    @Override
    public void onApproved() {
        submitTransaction();
    }

    public void getLogEnabled() {
        setProfileFlags(getPendingTransactionInfo(), true, true);
    }

    public void getMinervaBaseUrl(String certHash, PendingTransactionResponse pendingTransactionInfo) {
        setProfileFlags(pendingTransactionInfo, false, false);
    }

    /**
     * The flags must be stored before checkPendingTransaction, because the session later calls
     * update, which reads them.
     */
    private void setProfileFlags(PendingTransactionResponse pendingTransactionInfo, boolean skipApprovalScreen, boolean adaptiveAuth) {
        this.skipApprovalScreen = skipApprovalScreen;
        this.adaptiveAuth = adaptiveAuth;
        checkPendingTransaction(pendingTransactionInfo);
    }

    public void AppCore() {
        settings.hideProgressDialog("TRANSACTION");
        reportGenericError();
    }

    public void getMinervaBaseUrl() {

    }

    @Override
    public void showMessage(String message) {
        logger.logMessage(resources.getString(StringRes2.generic_error) + ": " + message, "Transaction");
        controller.start(message, getPendingTransactionInfo());
    }

    @Override
    public void lock(String appId) {
        setAppId(appId);
    }

    @Override
    public void update(String certHash, Transaction transaction, byte[] sdkConfig) {
        // Both must be non-null, since openPinScreen and the decision calls later use them.
        ArgumentValidator.validateNotNull(certHash, transaction);
        this.certHash = certHash;
        this.transaction = transaction;
        this.pendingData = sdkConfig;

        // Runs before any delivery is posted, so the bound transaction already carries the skip
        // flag.
        applySkipApproval(transaction);

        // An adaptive transaction makes onTransactionReady skip session.start, and it lets
        // onSensorStateChecked show the detail at once.
        if (adaptiveAuth) {
            transaction.setAdaptiveAuth(true);
        }

        // The same transaction ID is delivered again only if the approval screen is skipped or
        // appSettings is disabled; bindTransaction enables it, while checkPending and onStop
        // disable it. Example: stored ID "A", update with "A", skip false, settings enabled:
        // nothing is posted. A new or null ID is always stored and delivered.
        if (transaction.getTxUUID() != null && transaction.getTxUUID().equals(tenantSession.getTransactionId())) {
            if (skipApprovalScreen || !appSettings.isEnabled()) {
                postDelivery();
            }
        } else {
            tenantSession.setTransactionId(transaction.getTxUUID());
            postDelivery();
        }
    }

    public void getMinervaBaseUrl(String message) {
        controller.start(message, getPendingTransactionInfo());
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void unlock() {
        settings.hideProgressDialog("TRANSACTION");
    }

    /** The request is over (TaskRunner): the transaction's progress goes. */
    @Override
    public void showLoading() {
        settings.hideProgressDialog("TRANSACTION");
    }

    /** A decision other than approval was sent: the flow ends as after any decision. */
    @Override
    public void onDenied() {
        onClosed();
    }

    @Override
    public void onReportFraud() {
        onClosed();
    }

    @Override
    public void onRetry() {
        retryPinEntry();
    }


    // ---- what the transaction screen (TransactionParams) tells its presenter

    private String siteId;
    private boolean taskRoot;
    private boolean newIntent;

    public final void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    /** 0 when the screen was opened from the app, -1 when it was opened from a notification. */
    public final void setFinishMode(int finishMode) {
        if (finishMode != -1) {
            controller.setState(finishMode);
        }
    }

    public final void init() {
        setLoading(false);
    }

    public final void setTaskRoot(boolean taskRoot) {
        this.taskRoot = taskRoot;
    }

    public final void setNewIntent(boolean newIntent) {
        this.newIntent = newIntent;
    }

    /**
     * The site ID is passed to checkPending in the position of the cert hash, and from there to
     * tenantSession.loadTransaction.
     */
    public final void loadTransaction(String siteId, PendingTransactionResponse pendingTransaction) {
        this.siteId = siteId;
        checkPending(siteId, pendingTransaction);
    }

    public final void onDestroy() {
        release();
    }

    public final void onPause(boolean finishing, boolean identifyShown) {
        // The swipe is submitted only when both flags are false; location updates stop whenever
        // permission is held.
        finishLocation(finishing, identifyShown);
    }

    public final void onBackPressed(boolean identifyShown) {
        // While the identify screen is up, back leaves fingerprint for the PIN screen; otherwise
        // it begins the decline path.
        if (identifyShown) {
            settings.removeIdentify();
            retryPinEntry();
        } else {
            onDeclineClicked();
        }
    }

    public final void onResume(boolean pinFlowRunning) {
        // Fingerprint attempts are reset to zero only when no PIN flow is running on resume.
        if (!pinFlowRunning) {
            resetFingerprint();
        }
    }

    public final void onStop() {
        onAppSettingsChanged();
    }

    public final void onTransactionEvent(TransactionEvent event) {
        handleMessage(event.getMessage());
    }

    public final void onPinCleared() {
        retryPinEntry();
    }

    public final void onPinLocked() {
        reportGenericError();
    }

    public final void onPinEntryShown() {
        settings.hideProgressDialog("TRANSACTION");
    }

    public final void onPinError() {
        showError();
    }

    public final void onDeclineDismissed() {
        if (transaction != null) {
            settings.showTransactionDetail(transaction);
        }
    }

    /** Ends the screen with the given message as its result. */
    public final void handleMessage(String message) {
        settings.showMessage(message);
        controller.start(message, getPendingTransactionInfo());
    }

    public final void onAcceptClicked() {
        startVerification();
    }

    /** The fingerprint identification ended without a fingerprint: the PIN is asked for instead. */
    public final void onIdentified(String fingerprintToken) {
        settings.removeIdentify();
        openPinScreen();
    }

    public final void onRetryClicked() {
        retryPinEntry();
    }

    public final void onPinSuccess() {
        submitTransaction();
    }

    public final void onDeclineClicked() {
        // The value 2 is passed to showAttempts; the decision is sent only later, by
        // onDeclineConfirmed through denyTransaction.
        settings.showAttempts(2);
    }

    public final void onDeclineConfirmed() {
        denyTransaction();
    }

    public final void startThreatMetrix() {
        postThreatMetrixDelayed();
    }

    private void completeWithAppId() {
        // For a decline, the flow ends through startWithAppId, which finishes if appId is null.
        // Otherwise the message is shown before the controller starts with appId.
        if (isDeclined()) {
            startWithAppId(appId);
            return;
        }
        settings.showMessage(appId);
        settings.hideProgressDialog("TRANSACTION");
        controller.start(appId, getPendingTransactionInfo());
    }

    public final void setCertHash(String certHash) {
        this.certHash = certHash;
    }

    /**
     * Example: with the transaction screen shown, flag is 1 whatever b is; hidden with b true
     * gives 3; hidden with b false gives 2. The flag then goes through applyState.
     */
    public final void setState(boolean b) {
        int flag;
        if (settings.isTransactionShown()) {
            flag = 1;
        } else if (b) {
            flag = 3;
        } else {
            flag = 2;
        }
        applyState(flag);
    }

    private void openPinScreen() throws IllegalStateException {
        // Declares IllegalStateException because it calls the validator; certHash and transaction
        // must already be set by update or bindTransaction.
        ArgumentValidator.validateNotNull(certHash, transaction);
        settings.showTransaction(transaction, status, certHash, pendingData);
    }

    private String getAuthorityDescription() {
        if (transaction != null && transaction.getAuthority() != null) {
            return transaction.getAuthority().getDescription();
        }
        return null;
    }

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Reads the fields when it runs, not when it is posted, so a later update before it runs
     * delivers the latest transaction. Posting it twice binds twice.
     */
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
        // Moves the binding onto the main thread, whatever thread delivered update.
        mainHandler.post(deliverRunnable);
    }

    private void bindTransaction(
            final String certHash,
            final Transaction transaction,
            final byte[] sdkConfig) {
        // Enabling appSettings first stops a repeat update with the same ID from posting again.
        // getToken marks the request finished only after the transaction has been handled.
        enableAppSettingsFlag();
        this.certHash = certHash;
        this.transaction = transaction;
        this.pendingData = sdkConfig;
        handleTransaction();
        getToken();
    }

    private void getToken() {
        requestTracker.markFinished();
    }

    private void enableAppSettingsFlag() {
        appSettings.setEnabled(true);
    }

    public final void setAppId(String appId) {
        this.appId = appId;
        completeWithAppId();
    }

    private void startVerification() {
        // Without a bound transaction, accept and the delayed swipe runnable do nothing.
        if (transaction == null) {
            return;
        }
        handlePinRequirement(transaction);
    }

    private boolean isNotAdaptiveAuth() {
        // False when there is no transaction, so onTransactionReady then does not start the
        // session.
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
        controller.initState(!AppCore.isAppUsingCallsignSdk(), b);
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

    public final void checkPending(String certHash, PendingTransactionResponse pendingTransactionInfo) {
        // Disabling appSettings here lets the next update for the same transaction ID be delivered
        // again.
        settings.hidePinProgress();
        settings.showProgressDialog("TRANSACTION");
        onAppSettingsChanged();
        tenantSession.loadTransaction(this, certHash, pendingTransactionInfo);
    }

    private void startPendingFlow(PendingTransactionResponse pendingTransactionInfo) {
        getToken();
        settings.showProgressDialog("TRANSACTION");
        // Uses the certHash stored earlier, not one passed in.
        tenantSession.loadTransaction(this, certHash, pendingTransactionInfo);
    }

    private PendingTransactionResponse getPendingTransactionInfo() {
        // With no transaction, a fresh PendingTransactionResponse is passed to the controller.
        return null != transaction
                ? transaction.getPendingTransactionResponse()
                : new PendingTransactionResponse();
    }

    public final void startWithAppId(String appId) {
        if (appId != null) {
            settings.hideProgressDialog("TRANSACTION");
            controller.start(appId, getPendingTransactionInfo());
        } else {
            controller.finish(getPendingTransactionInfo());
        }
    }

    public final void notifyResult(int status) {
        controller.setState(status);
    }

    private boolean canUseFingerprint() {
        return transaction != null
                && transaction.isBioFingerAllowed()
                && isFingerprintAvailable();
    }

    @Override
    public final void onSensorStateChecked() {
        if (transaction == null) return;
        // A no-op until a transaction is bound. When the pending screen is required or auth is
        // adaptive, the listener is detached, so this fires once per registration, and the detail
        // is shown.
        if (mustShowPendingScreen() || transaction.isAdaptiveAuth()) {
            settings.hideProgressDialog("TRANSACTION");
            session.setAppUsageListener(null);
            finishTransaction(transaction);
        }
    }

    public final void resetFingerprint() {
        fingerprintManager.setAttemptCount(0);
    }

    public final void release() {
        // Cancels the session load and removes both posted runnables, so no binding or delayed
        // verification runs after destruction.
        tenantSession.cancel();
        session.reset();
        delayHandler.removeCallbacks(delayedRunnable);
        mainHandler.removeCallbacks(deliverRunnable);
    }

    /**
     * Created without a looper argument, so it uses the looper of the thread that constructs the
     * presenter, which must have one.
     */
    private Handler delayHandler = new Handler();
    private Runnable delayedRunnable = new Runnable() {
        @Override
        public void run() {
            session.submitSwipe();
            startVerification();
        }
    };

    private void postThreatMetrixDelayed() {
        // After 50 ms, the swipe is submitted and verification starts, if a transaction is bound
        // by then.
        delayHandler.postDelayed(delayedRunnable, 50);
    }

    private boolean hasActiveSession() {
        return tenantSession.isLoading();
    }

    private void sendDecision() {
        // Passes this as the callback, with the current status; setStatus assigns the status
        // first, so the value sent is the new one.
        tenantSession.sendDecision(this, transaction, pendingData, status, certHash, null);
    }

    private void sendDecisionWithoutPin() {
        settings.showProgressDialog("TRANSACTION");
        sendDecision();
    }

    public final void refreshContext() {
        sendDecision();
    }

    public final void onAppSettingsChanged() {
        appSettings.setEnabled(false);
    }

    public final void refreshFingerprint(boolean lockState) {
        if (lockState) {
            fingerprintManager.cancelAuthentication();
        }
    }

    public final void retryPinEntry() {
        settings.hideProgressDialog("TRANSACTION");
        if (transaction != null) {
            openPinScreen();
        }
    }

    public final void finishLocation(boolean butReportFraud, boolean deslectAccount) {
        if (!butReportFraud && !deslectAccount) {
            session.submitSwipe();
        }
        if (settings.hasLocationPermission()) {
            dataCollector.stopLocationUpdates();
        }
    }

    public final void submitTransaction() {
        if (transaction != null) {
            // Data is collected for the transaction's ID before the controller starts with result
            // 0 and no message.
            dataCollector.collect(transaction.getTxUUID());
        }
        controller.start(0, null, false, getPendingTransactionInfo());
    }

    public final void finishIfRequired(boolean isWebTransaction) {
        if (isWebTransaction) {
            settings.removeDetail();
        }
    }

    public final void failTransaction(ErrorReason error) {
        settings.hideProgressDialog("TRANSACTION");
        String message = resources.getString(error.getMessageRes());
        // The error's string resource becomes the message, with result -1.
        controller.start(-1, message, false, getPendingTransactionInfo());
    }

    public final void refreshBuildVersion() {
        settings.hideProgressDialog("TRANSACTION");
        applyState(3);
    }

    public final void finishWithActivity() {
        // Does nothing while the transaction or detail screen is showing, so identify never covers
        // them.
        if (settings.isTransactionShown() || settings.isDetailShown()) {
            return;
        }
        settings.showIdentify(getAuthorityDescription());
    }

    private void finishTransaction(Transaction transaction) {
        settings.showTransactionDetail(transaction);
        settings.hideProgressDialog("TRANSACTION");
    }

    private void dispatchTransaction(Transaction transaction) {
        // If the environmental session has not started, loading is shown; onSensorStateChecked
        // later shows the detail.
        final boolean sessionReady = session.isStarted();
        if (sessionReady) {
            finishTransaction(transaction);
        } else {
            settings.showLoading();
        }
    }

    private void checkTransaction(Transaction transaction) {
        settings.removeIdentify();
        // When the pending screen is required, the detail is shown (after progress, if the session
        // is not running); otherwise verification starts directly.
        if (mustShowPendingScreen()) {
            if (!session.isStarted()) {
                settings.showProgressDialog("TRANSACTION");
            }
            dispatchTransaction(transaction);
        } else {
            startVerification();
        }
    }

    private void applyState(int i) {
        settings.showAttempts(i);
        settings.hidePinProgress();
    }

    private void setStatus(String status) {
        this.status = status;
        sendDecision();
    }

    @SuppressLint("MissingPermission")
    private void onTransactionReady(Transaction transaction) {
        // The listener is registered before session.start, so the sensor check can call back into
        // onSensorStateChecked.
        session.setAppUsageListener(this);
        if (isNotAdaptiveAuth()) {
            session.start();
        }
        checkTransaction(transaction);
        if (settings.hasLocationPermission()) {
            dataCollector.startLocationUpdates();
        }
    }

    private void handlePinRequirement(Transaction transaction) {
        // Cases: PIN required with fingerprint allowed and available goes to identify; PIN
        // required without it goes to the PIN screen; no PIN required sends the current status at
        // once.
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
        settings.hideProgressDialog("TRANSACTION");
        settings.showMessageDialog(0, StringRes2.transaction_error);
    }

    private void openFingerprintScreen() {
        settings.showProgressDialog("TRANSACTION");
        settings.showIdentify(getAuthorityDescription());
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
        controller.start(resources.getString(StringRes2.generic_error), getPendingTransactionInfo());
    }

    private void checkPendingTransaction(PendingTransactionResponse pendingTransactionInfo) {
        // While the tenant session is still loading, the request is only marked finished; a new
        // load starts only if the response reports a pending transaction.
        if (hasActiveSession()) {
            getToken();
            return;
        }
        if (pendingTransactionInfo.hasPendingTransaction()) {
            startPendingFlow(pendingTransactionInfo);
        }
    }

    private boolean isFingerprintAvailable() {
        return fingerprintManager.isFingerprintAvailable();
    }

    private void applySkipApproval(Transaction transaction) {
        if (skipApprovalScreen) {
            transaction.setSkipApprovalOptionScreen();
        }
    }
}
