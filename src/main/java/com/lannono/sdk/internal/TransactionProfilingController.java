/*
 * Gets a server locker key for a device session and hands it to queued CipherProvider listeners.
 * startProfiling records the ids and queues the provider. When the transaction needs profiling,
 * SessionManager profiles the device first and onSuccess/onFailure post the outcome to the main
 * thread; otherwise the locker request goes out at once. requestLockerKey calls LockerService on
 * io threads, and responses reach handleSessionRecord through onResponse. There the key is stored
 * and every queued provider notified, or a retry starts, or the queue is drained with a failure.
 */
package com.lannono.sdk.internal;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.ids.StringRes2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import com.lannono.core.AppCore;
import com.lannono.core.provider.LoggingProvider;
import com.lannono.core.util.Log;
import com.lannono.cryptolib.CryptoLibrary;
import com.lannono.cryptolib.KeyStorage;

import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class TransactionProfilingController implements ResponseCallback, ApiClient2, ResultController {

    static final String TAG = "com.lannono.sdk.internal.qczggaqitgyzy";

    private final ApiClientFactory apiClientFactory;
    private final KeyStorage keyStorage;
    private final LoggingProvider loggingProvider;
    private final Resources resources;
    private final DelayedTimeout delayedTimeout;

    final ErrorHandler errorHandler;

    private PendingTransactionResponse transactionInfo;
    private String deviceSessionId;
    private String tenantSessionId;
    private SessionManager sessionManager;
    private int retryCount;

    /**
     * A concurrent queue, because providers are added and drained on different paths; each drain
     * polls until empty, so each entry is notified once.
     */
    private final ConcurrentLinkedQueue<CipherProvider> cipherProviders = new ConcurrentLinkedQueue<>();

    private Disposable disposable;
    private SessionInfo profileCallback;

    public TransactionProfilingController(Resources resources,
                                          KeyStorage ks, ApiClientFactory cf,
                                          ErrorHandler errorHandler,
                                          SessionManager sm, DelayedTimeout dt, LoggingProvider lp) {

        sessionManager = sm;
        keyStorage = ks;
        this.resources = resources;
        loggingProvider = lp;
        apiClientFactory = cf;
        this.errorHandler = errorHandler;
        delayedTimeout = dt;
        retryCount = 0;
    }

    private Function<Throwable, VoidResult> createErrorMapper() {
        return new ErrorToResultMapper(this);
    }

    private void checkSession() {
        // Without a tenant session id, profiling starts. With one, the request goes out only while
        // the key is still missing; if it is already stored, nothing happens here.
        if (TextUtils.isEmpty(tenantSessionId)) {
            startSession();
        } else if (isSessionValid()) {
            executeRequest(-1, null);
        }
    }

    // True while the device session still needs its server locker key (all five callers read it so).
    final boolean isSessionValid() {
        return !keyStorage.hasServerLockerKey(deviceSessionId);
    }

    private Function<HashMap<String, String>, VoidResult> createResultConsumer() {
        return new ProfilingResultHandler(this);
    }

    private Consumer<Throwable> createErrorConsumer() {
        return new ErrorLogConsumer(this);
    }

    private void disposeRequest() {
        // Null until the first requestLockerKey; disposing cancels a pending locker call.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    private void handleRetry(int errorCode, String errorMessage) throws GeneralSecurityException {
        // With a tenant session and a key already stored, a fresh SessionRecord goes through
        // handleSessionRecord with no retry flag. Otherwise the key is requested with a null
        // transaction id, which buildLockerRequest fills from transactionInfo.
        if (!TextUtils.isEmpty(tenantSessionId) && !isSessionValid()) {
            handleSessionRecord(new SessionRecord(), false);
        } else {
            requestLockerKey(null, errorCode, errorMessage);
        }
    }

    private void startSession() {
        sessionManager.profileDevice(this, profileCallback);
    }

    @Override
    public boolean isReady() {
        // Ready as long as at least one provider is waiting.
        return !cipherProviders.isEmpty();
    }

    /** Asks the server for the locker key with the profiling result (code -1: profiled). */
    @Override
    public void deliverResult(int code, String message) {
        executeRequest(code, message);
    }

    @Override
    public void onNotReady() {
        // Cancels the running request but leaves the providers queued.
        disposeRequest();
    }

    private void onRetryResult() {
        new StringBuilder("getRequestServerLockerKey: onReceiveResult mCountRetryThreatMetrixAndServerLocker: ").append(retryCount).toString();
        // Each round raises retryCount; canRetry allows it only below 2, and onFailure resets it
        // to 0. For example, counts 0 and 1 retry, while count 2 fails.
        retryCount++;

        // A transaction that skips profiling resends the locker request directly; otherwise
        // profiling runs again.
        if (transactionInfo != null && !transactionInfo.shouldProfileDevice()) {
            executeRequest(-1, null);
        } else {
            startSession();
        }
    }

    /**
     * A StringDecoder2 error goes to handleError, which retries in the foreground; any other
     * GeneralSecurityException becomes a -1 failure record.
     */
    final void executeRequest(int code, String msg) {
        try {
            fetchLockerKey(code, msg);
        } catch (StringDecoder2 error) {
            handleError(error);
        } catch (GeneralSecurityException e) {
            handleException(e);
        }
    }

    /**
     * Synchronized with startProfiling so queueing and dispatch do not interleave. If the key is
     * still missing, checkSession runs; if it is stored, queued providers are notified at once.
     */
    private synchronized void dispatchPending() {
        if (isSessionValid()) {
            checkSession();
        } else if (!cipherProviders.isEmpty()) {
            notifyCallbacks();
        }
    }

    /**
     * Starts profiling with the caller's own callbacks, without touching this controller's state.
     */
    public void requestSession(ResponseCallback responseCallback, SessionInfo profileCallback) {
        sessionManager.profileDevice(responseCallback, profileCallback);
    }

    public synchronized void startProfiling(PendingTransactionResponse transactionInfo, String deviceSessionId,
                                            CipherProvider provider, String tmSessionId,
                                            SessionInfo callback) {
        this.transactionInfo = transactionInfo;
        this.deviceSessionId = deviceSessionId;
        cipherProviders.add(provider);
        this.tenantSessionId = tmSessionId;
        profileCallback = callback;

        // A null transactionInfo is treated as needing profiling.
        if (transactionInfo == null || transactionInfo.shouldProfileDevice()) {
            String txId = transactionInfo == null ? "no transaction" : transactionInfo.getTransactionId();
            new StringBuilder("TM profiling needed").append("\ntmSessionId: ").append(tmSessionId).append("\ntxId: ").append(txId).toString();
            dispatchPending();
        } else {
            new StringBuilder("TM profiling NOT needed, tmSessionId: ").append(tmSessionId).append("\ntxId: ").append(transactionInfo.getTransactionId()).toString();
            executeRequest(-1, null);
        }
    }

    private void handleSessionRecord(SessionRecord sessionRecord,
                                     boolean retried) {
        try {
            // A non-empty key is stored for deviceSessionId through a reflected KeyStorage call.
            // Rethrowing the wrapped cause lets a GeneralSecurityException reach the catch below,
            // where it is logged and the error code then decides the outcome.
            if (!TextUtils.isEmpty(sessionRecord.getLockerKey())) {
                try {
                    KeyStorage keyStorage = CryptoLibrary.getInstance().getKeyStorage();
                    String sessionId = deviceSessionId;
                    String lockerKey = sessionRecord.getLockerKey();
                    // Stores the key for this session; a failure surfaces as its original cause
                    try {
                        Class.forName("com.lannono.cryptolib.KeyStorage")
                                .getMethod("storeServerLockerKey", String.class, String.class)
                                .invoke(keyStorage, sessionId, lockerKey);
                    } catch (Throwable t) {
                        Throwable cause = t.getCause();
                        if (cause != null) {
                            throw cause;
                        } else {
                            throw t;
                        }
                    }
                    notifyCallbacks();
                    return;
                } catch (GeneralSecurityException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            } else if (!isSessionValid()) {
                notifyCallbacks();
                return;
            }

            // A positive error code fails with that code. Zero or negative codes retry when
            // canRetry allows and this response was not itself a retry; otherwise they fail with
            // -1. For example, code -1 at retryCount 0 leads to onRetryResult.
            if (sessionRecord.getErrorCode() > 0) {
                applySession(sessionRecord);
            } else {
                if (!canRetry(sessionRecord.getErrorCode()) || retried) {
                    onFailure(-1, null);
                } else {
                    onRetryResult();
                }
            }
        } catch (Throwable thrown) {
            // Any throwable, including checked ones from the reflected call, is rethrown
            // unchanged.
            throw rethrowUnchecked(thrown);
        }
    }

    private LockerRequest buildLockerRequest(String transactionId, int code) {
        // An empty transaction id falls back to the one in transactionInfo, if there is one.
        if (TextUtils.isEmpty(transactionId) && transactionInfo != null) {
            transactionId = transactionInfo.getTransactionId();
        }
        return createRequest(transactionId, code);
    }

    private void handleError(ObfuscatedStringBase error) {

        // In the foreground the error starts another round; in the background it becomes a
        // security-error failure record.
        if (AppCore.isAppInForeground()) {
            new StringBuilder().append(StringDecoder2.class.getSimpleName())
                    .append(": ").append(error.getMessage()).toString();
            onRetryResult();
        } else {
            handleException(error);
        }
    }

    private boolean canRetry(int code) {
        // True only for codes isRetryableCode rejects (the THM_Blocked or THM_OK ordinal, or -1),
        // and only while retryCount is 0 or 1.
        return retryCount < 2 && !isRetryableCode(code);
    }

    private void handleException(Exception e) {
        // Uses code -1 with the security_error text; the record carries no key, so the stored-key
        // check and canRetry decide what happens next.
        handleLockerError(e, resources.getString(StringRes2.security_error), -1);
    }

    @Override
    public void onResponse(String serverLocker, String sessionId, int errorCode, String errorMsg, boolean retried) {
        handleSessionRecord(new SessionRecord(serverLocker, sessionId, errorCode, errorMsg), retried);
    }

    @Override
    public boolean isRetryableCode(int code) {
        // Every code except the THM_Blocked ordinal, the THM_OK ordinal and -1 counts as
        // retryable.
        return code != ThmStatus.THM_Blocked.ordinal() && code != ThmStatus.THM_OK
                .ordinal() && code != -1;
    }

    void onFailure(int errorCode, String errorMsg) {
        // Resetting gives a later session a fresh retry budget.
        retryCount = 0;
        logFailure(errorCode, errorMsg);
        CipherProvider provider;
        if (!cipherProviders.isEmpty()) {
            // Each queued provider is told the key is unavailable and then removed.
            while ((provider = cipherProviders.poll()) != null) {
                provider.onKeyUnavailable(deviceSessionId);
            }
        }
    }

    public void clear() {
        // Drops waiting providers without notifying them, then cancels the request.
        cipherProviders.clear();
        disposeRequest();
    }

    @Override
    public void onSuccess(String tmSessionId) {
        postResult(-1, null, tmSessionId);
    }

    private void postResult(int errorCode, String errorMessage, String tenantSessionId) {
        // A null id from onFailure clears the tenant session, so a later checkSession starts
        // profiling again.
        this.tenantSessionId = tenantSessionId;
        new Handler(Looper.getMainLooper()).post(new ActionRunnable(this, errorCode, errorMessage));
    }

    @Override
    public void onFailure(String errorMessage, int errorCode) {
        postResult(errorCode, errorMessage, null);
    }

    @Override
    public void onComplete() {
        CipherProvider provider;
        if (!cipherProviders.isEmpty()) {
            while ((provider = cipherProviders.poll()) != null) {
                // Each queued provider gets the generic error text and is removed.
                provider.onError(resources.getString(StringRes2.generic_error));
            }
        }
    }

    void notifyCallbacks() {
        CipherProvider provider;
        if (!cipherProviders.isEmpty()) {
            while ((provider = cipherProviders.poll()) != null) {
                // Each provider receives both ids; the tenant id may be null.
                provider.onKeyAvailable(deviceSessionId, tenantSessionId);
            }
        }
    }

    private void logFailure(int errorCode, String errorMsg) {
        // Only retryable codes are sent to loggingProvider, under "Slk".
        if (isRetryableCode(errorCode)) {
            loggingProvider.logMessage(
                    new StringBuilder("slk not retrieved ORF: ").append(errorCode).append("\t errorMessage: ").append(errorMsg).toString(),
                    "Slk");
        } else {
            new StringBuilder("onRetryFailed TM error: ").append(errorCode).append("\t errorMessage: ").append(errorMsg).toString();
        }
    }

    private void fetchLockerKey(int msgCode, String msg) throws GeneralSecurityException {
        // A null or profiling-needed transaction goes through handleRetry; any other transaction
        // requests the key with its own id.
        if (transactionInfo == null || transactionInfo.shouldProfileDevice()) {
            handleRetry(msgCode, msg);
        } else {
            requestLockerKey(transactionInfo.getTransactionId(), msgCode, msg);
        }
    }

    private void requestLockerKey(String transactionId, int code, String errorMsg)
            throws GeneralSecurityException {

        new StringBuilder("getServerLockerKey tmSessionId: ").append(tenantSessionId).toString();
        LockerRequest lockerRequest = buildLockerRequest(transactionId, code);
        LockerService service = apiClientFactory.createLockerService();
        // The retry request and the submitter go to the subscriber, carrying the code, the message
        // and the timeout for its follow-up.
        LockerRetryRequest retryRequest = new LockerRetryRequest(this, code, errorMsg, transactionInfo, errorHandler);
        ParamSubmitter submitter = new ParamSubmitter(this, tenantSessionId, delayedTimeout, retryRequest);

        // Network work runs on io threads and results arrive on the main thread. onErrorReturn
        // turns stream errors into a VoidResult, so they reach the subscriber as a result.
        disposable = service.updateLocker(lockerRequest)
                .map(createResultConsumer())
                .onErrorReturn(createErrorMapper())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(createSubscriber(retryRequest, submitter), createErrorConsumer());
    }

    private Consumer<VoidResult> createSubscriber(LockerRetryRequest retryRequest, ParamSubmitter submitter) {
        return new ResultConsumer2(this, submitter, retryRequest);
    }

    private void handleLockerError(Exception cause, String message, int errorCode) {
        Log.e(TAG, cause.getMessage(), cause);
        // Builds a record with no key and the given code, so handleSessionRecord stores nothing.
        handleSessionRecord(new SessionRecord(null, null, errorCode, message), false);
    }

    private void applySession(SessionRecord record) {
        // Fails with the record's own code and message.
        onFailure(record.getErrorCode(), record.getErrorMessage());
    }

    private LockerRequest createRequest(String transactionId, int code) {
        // Retryable codes send an empty tenant id with the code; others send the tenant session id
        // with -1. For example, a retryable code 5 gives ("", txId, 5).
        if (isRetryableCode(code)) {
            return new LockerRequest("", transactionId, code);
        } else {
            return new LockerRequest(tenantSessionId, transactionId, -1);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The erased cast lets a checked throwable escape undeclared. The method never returns
        // normally; callers write throw only to satisfy flow analysis.
        throw (T) thrown;
    }
}
