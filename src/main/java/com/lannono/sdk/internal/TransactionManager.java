package com.lannono.sdk.internal;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lannono.core.callback.TransactionLoadingCallback;
import com.lannono.core.util.Log;
import com.lannono.cryptolib.KeyStorage;
import com.lannono.cryptolib.model.Site;

import java.security.GeneralSecurityException;

import retrofit2.Call;

/**
 * This loads a pending transaction for the stored site. When nothing is found, it retries each
 * site the server lists as a hidden fallback request.
 */
public class TransactionManager {

    private final static String TAG = "com.lannono.sdk.internal.aScqV0E17GYdnV";

    private final RequestTracker requestTracker;
    private final ErrorHandler errorHandler;
    private final KeyStorage keyStorage;
    private final TransactionApi transactionApi;
    private ResultListener resultListener;
    private TransactionLoadingCallback loadingCallback;
    /**
     * Loading callbacks are posted to the main looper whatever thread reports the result. Each
     * runnable reads loadingCallback when it runs, so a callback that is replaced or cleared
     * meanwhile is the one that gets notified.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private Runnable loadedRunnable = new Runnable() {
        @Override
        public void run() {
            if (loadingCallback != null) {
                loadingCallback.onTransactionLoaded();
            }
        }
    };
    private Runnable notAvailableRunnable = new Runnable() {
        @Override
        public void run() {
            if (loadingCallback != null) {
                loadingCallback.onTransactionNotAvailable();
            }
        }
    };
    private Runnable errorRunnable = new Runnable() {
        @Override
        public void run() {
            if (loadingCallback != null) {
                loadingCallback.onError();
            }
        }
    };

    public TransactionManager(TransactionApi transactionApi, RequestTracker requestTracker, ErrorHandler errorHandler, KeyStorage keyStorage) {
        this.transactionApi = transactionApi;
        this.requestTracker = requestTracker;
        this.errorHandler = errorHandler;
        this.keyStorage = keyStorage;
    }

    private void runOnMain(Runnable runnable) {
        handler.post(runnable);
    }

    /**
     * The tracker is marked started before the call exists and only tracks the call after
     * requestTransaction returns. hidden is true exactly for fallback requests.
     */
    private void startTransaction(final String formId, final String siteId, final String transactionId, final boolean hidden) throws GeneralSecurityException {

        this.requestTracker.markStarted();

        KeyRefreshHandler transactionHandler = new KeyRefreshHandler(transactionId, hidden);

        final KeyAwareCallback callback = new KeyAwareCallback(transactionHandler, formId, this.errorHandler, this.keyStorage, this.requestTracker);

        Call<PendingTransactionResponse> call = transactionApi.requestTransaction(callback,
                //Arguments
                transactionId, formId, siteId
        );
        this.requestTracker.track(call);
    }

    public void setResultListener(ResultListener listener) {
        this.resultListener = listener;
    }

    public void setLoadingCallback(TransactionLoadingCallback callback) {
        this.loadingCallback = callback;
    }

    /**
     * Calls for transactions only if the repository is not tracking any pending transaction requests that have been
     * sent with this class.
     *
     * @param transactionId id applied to the loaded transaction, if not empty
     */
    public void begin(final String transactionId) {
        try {
            // If reading the site fails, the exception is only logged. No request is sent and
            // loadingCallback is not notified.
            Site firstSite = this.keyStorage.getSite();

            String formId = firstSite.getFormId();
            String siteId = firstSite.getSiteId();
            startIfNeeded(formId, siteId, transactionId, false);
        } catch (GeneralSecurityException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }


    /**
     * Starts a transaction request. Unless it is a fallback request, nothing is sent
     * while another request is still in progress.
     */
    private void startIfNeeded(String formId, String siteId, String transactionId, boolean isFallBack) {
        try {
            // Fallback requests skip the in-progress check because they start from the response of
            // a request that was never marked finished. Each request sent resets the failure flag.
            if (isFallBack || !this.requestTracker.isInProgress()) {
                this.requestTracker.setFailed(false);
                startTransaction(formId, siteId, transactionId, isFallBack);
            }
        } catch (GeneralSecurityException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    class KeyRefreshHandler implements TransactionListener {

        private final String transactionId;
        private final boolean hidden;

        KeyRefreshHandler(String transactionId, boolean hidden) {
            this.transactionId = transactionId;
            this.hidden = hidden;
        }

        @Override
        public void onError() {
            requestTracker.setFailed(true);
            // A hidden request reports an error only while no request has succeeded. A non-hidden
            // request always reports its error.
            if (isHiddenBeforeFirstSuccess() || !hidden) {
                notifyError();
            }
        }

        @Override
        public void onNotFound(String formId, String[] siteIds) {

            // A hidden request never starts further fallbacks, because shouldStart requires
            // !hidden, so fallbacks go only one level deep.
            if (isHiddenBeforeFirstSuccess()) {
                if (requestTracker.hasFailed()) {
                    notifyError();
                } else {
                    notifyNotAvailable();
                }
            } else if (shouldStart(siteIds)) {
                // try the remaining sites as fallback requests
                startAll(formId, siteIds);
            } else {
                notifyNotAvailable();
            }
        }

        @Override
        public void onTransaction(PendingTransactionResponse t) {

            requestTracker.markSucceeded();
            handleTransaction(t);
        }

        /**
         * The loaded notification is only posted, while the id override and the result listener
         * run right away on the reporting thread. resultListener can therefore see the transaction
         * before loadingCallback fires.
         */
        private void handleTransaction(PendingTransactionResponse t) {
            runOnMain(loadedRunnable);
            applyTransaction(t);
            notifyResultListener(t);
        }

        private void notifyResultListener(PendingTransactionResponse t) {
            if (resultListener != null)
                resultListener.onResult(t);
        }

        /**
         * Reports an error to the loading callback and ends the tracked request.
         */
        private void notifyError() {
            runOnMain(errorRunnable);
            requestTracker.markFinished();
        }

        private void notifyNotAvailable() {
            runOnMain(notAvailableRunnable);
            requestTracker.markFinished();
        }

        private boolean shouldStart(String[] siteIds) {
            // A null or empty site list counts as not available.
            return !hidden && (siteIds != null && siteIds.length > 0);
        }

        private void startAll(String formId, String[] siteIds) {
            // All fallbacks are sent at once without waiting, and each reports its own result.
            for (String siteId : siteIds) {
                startIfNeeded(formId, siteId, transactionId, true);
            }
        }

        /**
         * True for a hidden request while no request has succeeded yet.
         */
        private boolean isHiddenBeforeFirstSuccess() {
            // A last success time of 0 is read as no success yet.
            return hidden && requestTracker.getLastSuccessTime() == 0;
        }

        private void applyTransaction(PendingTransactionResponse t) {
            // Only a non-empty transactionId replaces the loaded one, and then the transaction is
            // flagged as hidden.
            if (!TextUtils.isEmpty(transactionId)) {
                t.setTransactionId(transactionId);
                t.setHiddenTransaction(true);
            }
        }
    }

}
