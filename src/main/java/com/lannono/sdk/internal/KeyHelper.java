package com.lannono.sdk.internal;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import app.ids.StringRes2;

import com.lannono.core.AppCore;
import com.lannono.core.helper.NetworkHelper;
import com.lannono.core.util.CreatorUtil;
import com.lannono.core.util.Log;
import com.lannono.cryptolib.CryptoLibrary;
import com.lannono.cryptolib.KeyStorage;

import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The key helper facade (ReflectiveBootstrap offset 74, length 32) that {@link CreatorUtil#createKeyHelper} builds on a
 * {@link TransactionProfilingController}. Before a request that needs the server locker key of a site's device session
 * goes out, the callers hand their {@link DomainCallback} to it (by reflection, under the garbled names below): it
 * profiles the device and fetches the key when the session has none, then calls onSuccess(siteId, deviceSessionId).
 * It is also the transaction DAO ({@link TenantSession}), the state of a {@link ReflectiveDispatcher}
 * ({@link StateRefresher}) and the field verification of a registration ({@link VerificationData}).
 */
public class KeyHelper implements TenantSession, StateRefresher, VerificationData {

    private static final String TAG = KeyHelper.class.getSimpleName();

    /** The site's service that hands out a sealed transaction, and the registration's field submission. */
    interface KeyHelperService {
        /** The sealed transaction (body: base64 ciphertext; headers: auth tag, IV, signature, one-time key). */
        @GET("api/transactions/{transactionId}/sealed")
        Call<String> getSealedTransaction(@Path("transactionId") String transactionId,
                                          @HeaderMap Map<String, String> headers);

        /** A field that the user picked or filled in during registration. */
        @POST("api/app/register/field")
        Call<Void> submitField(@Body FieldInfo field);
    }

    private final TransactionProfilingController controller;
    private final KeyStorage keyStorage;

    private String transactionId;
    private Call<String> transactionCall;
    private RequestLauncher decisionLauncher;
    private boolean loading;
    private boolean deciding;

    public KeyHelper(TransactionProfilingController controller) {
        this.controller = controller;
        this.keyStorage = CryptoLibrary.getInstance().getKeyStorage();
    }

    // ---- the reflective entry points

    /** Profiles the device (ThreatMetrix) and hands the profiling session id to the callback (VersionedRequestClient). */
    public void getMinervaBaseUrl(ResponseCallback callback, SessionInfo task) {
        controller.requestSession(callback, task);
    }

    /** Makes sure the default site's server locker key is held, then lets ApiService send its init request. */
    public void getBaseUrl(DomainCallback callback) {
        requestKey(callback, null, null, new KeyTask("ApiService: init"));
    }

    /** Fetches the server locker key of the site anew for the provider (TaskRunner, after a missing-key error). */
    public void getMinervaBaseUrl(String siteId, CipherProvider provider) {
        String site = resolveSiteId(siteId);
        String deviceSessionId = deviceSessionId(site);
        if (deviceSessionId == null) {
            provider.onKeyUnavailable(null);
            return;
        }
        controller.startProfiling(null, deviceSessionId, provider, null, new KeyTask("TaskRunner: key of " + site));
    }

    /**
     * Makes sure the server locker key of the transaction's site is held (profiling the device when the transaction
     * asks for it) before TaskRunner signs and sends the decision.
     */
    public void getSharedPreferences(DomainCallback callback, String siteId, PendingTransactionResponse pending,
                                     CallerInfo caller) {
        String site = pending != null && !TextUtils.isEmpty(pending.getSiteId()) ? pending.getSiteId() : siteId;
        requestKey(callback, site, pending, new KeyTask(caller.getClassName() + ": " + caller.getTag()));
    }

    /** Makes sure the server locker key of the site (or the default one) is held before a fragment's request. */
    public void getHqSiteId(DomainCallback callback, String siteId, RequestInfo request) {
        requestKey(callback, siteId, null, new KeyTask(request.getSource() + ": " + request.getDescription()));
    }

    /** Makes sure the default site's server locker key is held before the request (PinResetManager: PIN reset). */
    public void AppCore(DomainCallback callback, RequestInfo request) {
        requestKey(callback, null, null, new KeyTask(request.getSource() + ": " + request.getDescription()));
    }

    /** Makes sure the server locker key of the session's site is held before AuthPresenter signs its request. */
    public void getMinervaBaseUrl(DomainCallback callback, SessionTag session) {
        requestKey(callback, session.getSiteKey(), null, new KeyTask(session.getOwner() + ": sign"));
    }

    /** Makes sure the server locker key of the session's site is held before AuthPresenter decrypts the answer. */
    public void AppCore(DomainCallback callback, SessionTag session) {
        requestKey(callback, session.getSiteKey(), null, new KeyTask(session.getOwner() + ": decrypt"));
    }

    /** Makes sure the server locker key of the site is held before ReflectiveDispatcher's action runs. */
    public void getSharedPreferences(DomainCallback callback, String siteId, ActionCallback action) {
        requestKey(callback, siteId, null, new KeyTask("ReflectiveDispatcher: " + siteId));
    }

    /** Drops the key requests on their way: their callers hear nothing more (ReflectiveDispatcher). */
    public void getSharedPreferences() {
        controller.clear();
    }

    // ---- StateRefresher

    @Override
    public boolean isRefreshed() {
        return !CryptoLibrary.getInstance().isRejected(null);
    }

    /** Forgets the held server locker keys: the next request fetches fresh ones. */
    @Override
    public void refresh() {
        keyStorage.clearServerLockerKey();
    }

    @Override
    public void sendRemote(RequestInfo request, final ActionCallback launcher, String siteId) {
        requestKey(new DomainCallback() {
            @Override
            public void onNetworkUnavailable() {
                Log.e(TAG, "offline: " + request.getDescription());
            }

            @Override
            public void onSuccess(String site, String deviceSessionId) {
                launcher.onAction();
            }

            @Override
            public void onFailure() {
                Log.e(TAG, "no server locker key: " + request.getDescription());
            }

            @Override
            public void onError(Exception ex) {
                Log.e(TAG, ex.getMessage(), ex);
            }
        }, siteId, null, new KeyTask(request.getSource() + ": " + request.getDescription()));
    }

    // ---- TenantSession

    @Override
    public String getTransactionId() {
        return transactionId;
    }

    @Override
    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    @Override
    public void loadTransaction(final LockerCallback callback, final String siteId,
                                final PendingTransactionResponse pending) {
        loading = true;
        final String site = resolveSiteId(pending != null && !TextUtils.isEmpty(pending.getSiteId())
                ? pending.getSiteId() : siteId);
        requestKey(new DomainCallback() {
            @Override
            public void onNetworkUnavailable() {
                failLoad(callback, StringRes2.network_failure_message);
            }

            @Override
            public void onSuccess(String keySite, String deviceSessionId) {
                fetchTransaction(callback, site, deviceSessionId, pending);
            }

            @Override
            public void onFailure() {
                failLoad(callback, StringRes2.generic_error);
            }

            @Override
            public void onError(Exception ex) {
                Log.e(TAG, ex.getMessage(), ex);
                failLoad(callback, StringRes2.generic_error);
            }
        }, site, pending, new KeyTask("TenantSession: load " + (pending == null ? null : pending.getTransactionId())));
    }

    @Override
    public boolean isLoading() {
        return loading || deciding;
    }

    @Override
    public void sendDecision(LockerCallback callback, Transaction transaction, byte[] pendingData, String status,
                             String siteId, char[] pin) {
        deciding = true;
        Context context = AppCore.getContext();
        decisionLauncher = new ApiClientFactory().createTransactionLauncher(context, this);
        decisionLauncher.startTransaction(new DecisionView(callback), transaction, pendingData, status, siteId, pin);
    }

    @Override
    public void cancel() {
        if (transactionCall != null) {
            transactionCall.cancel();
            transactionCall = null;
        }
        if (decisionLauncher != null) {
            decisionLauncher.cancel();
            decisionLauncher = null;
        }
        controller.clear();
        loading = false;
        deciding = false;
        transactionId = null;
    }

    // ---- VerificationData

    @Override
    public void verify(final boolean registration, final CryptoProvider cryptoProvider, final char[] pin,
                       final String fieldId, final UpdateFieldCallback callback, final ProfileCallback profileCallback) {
        requestKey(new DomainCallback() {
            @Override
            public void onNetworkUnavailable() {
                profileCallback.onOfflineCheck();
            }

            @Override
            public void onSuccess(String site, String deviceSessionId) {
                try {
                    FieldValueEntry entry = new FieldValueEntry(cryptoProvider.deriveKey(String.valueOf(pin)), fieldId);
                    UpdateFieldApi api = retrofit().create(UpdateFieldApi.class);
                    (registration ? api.getBaseUrl(entry) : api.getMinervaBaseUrl(entry)).enqueue(callback);
                } catch (GeneralSecurityException e) {
                    Log.e(TAG, e.getMessage(), e);
                    profileCallback.onOfflineCheck();
                }
            }

            @Override
            public void onFailure() {
                profileCallback.onOfflineCheck();
            }

            @Override
            public void onError(Exception ex) {
                profileCallback.onOfflineCheck();
            }
        }, null, null, new KeyTask("VerificationData: verify " + fieldId));
    }

    @Override
    public void submitField(FieldInfo field, FieldCallback callback) {
        retrofit().create(KeyHelperService.class).submitField(field).enqueue(callback);
    }

    // ---- internals

    /**
     * Hands the callback the site and its device session once the session's server locker key is held: at once when
     * it is held already (or the device has no device session yet), else after profiling and the locker request.
     */
    private void requestKey(final DomainCallback callback, String siteHint, PendingTransactionResponse pending,
                            SessionInfo task) {
        Context context = AppCore.getContext();
        if (context != null && !NetworkHelper.isOnline(context)) {
            callback.onNetworkUnavailable();
            return;
        }
        final String siteId = resolveSiteId(siteHint);
        String deviceSessionId = deviceSessionId(siteId);
        boolean profile = pending != null && pending.shouldProfileDevice();
        if (deviceSessionId == null || (keyStorage.hasServerLockerKey(deviceSessionId) && !profile)) {
            deliver(callback, siteId, deviceSessionId);
            return;
        }
        controller.startProfiling(pending, deviceSessionId, new CipherProvider() {
            @Override
            public void onKeyAvailable(String sessionId, String tenantSessionId) {
                deliver(callback, siteId, sessionId);
            }

            @Override
            public void onError(String message) {
                Log.e(TAG, message);
                callback.onFailure();
            }

            @Override
            public void onKeyUnavailable(String sessionId) {
                callback.onFailure();
            }
        }, null, task);
    }

    private static void deliver(DomainCallback callback, String siteId, String deviceSessionId) {
        try {
            callback.onSuccess(siteId, deviceSessionId);
        } catch (ObfuscatedStringBase missingKey) {
            callback.onError(missingKey);
        }
    }

    /** The hinted site when this device knows it, else the HQ site, else null (the first site is meant). */
    private String resolveSiteId(String siteHint) {
        if (!TextUtils.isEmpty(siteHint) && deviceSessionId(siteHint) != null) {
            return siteHint;
        }
        String hqSiteId = AppCore.getHqSiteId();
        return TextUtils.isEmpty(hqSiteId) ? null : hqSiteId;
    }

    private String deviceSessionId(String siteId) {
        try {
            return keyStorage.getDeviceSessionId(siteId);
        } catch (GeneralSecurityException e) {
            Log.e(TAG, e.getMessage(), e);
            return null;
        }
    }

    /** Fetches the sealed transaction from the site; UpgradeResponseHandler opens it and reports to the listener. */
    private void fetchTransaction(LockerCallback callback, String siteId, String deviceSessionId,
                                  PendingTransactionResponse pending) {
        try {
            RetrofitProvider apiManager = AppCore.getApiManager();
            Retrofit retrofit = pending != null && !TextUtils.isEmpty(pending.getInstanceUrl())
                    ? apiManager.buildRetrofit(pending.getInstanceUrl(), apiManager.getBaseClient(), false)
                    : apiManager.createRetrofit(apiManager.createUrlBuilder(siteId));
            Map<String, String> headers = new HashMap<>();
            if (siteId != null) {
                headers.put(TransactionApi.SITE_ID_HEADER, siteId);
            }
            if (deviceSessionId != null) {
                headers.put(UpgradeApi.SESSION_ID_HEADER, deviceSessionId);
            }
            String txId = pending != null ? pending.getTransactionId() : transactionId;
            if (TextUtils.isEmpty(txId)) {
                failLoad(callback, StringRes2.generic_error);
                return;
            }
            CryptoLibrary cryptoLibrary = CryptoLibrary.getInstance();
            Resources resources = AppCore.getContext().getResources();
            UpgradeResponseHandler handler = new UpgradeResponseHandler(new LoadListener(callback),
                    AppCore.getApiErrorHandler(), siteId, pending, resources, cryptoLibrary,
                    CreatorUtil.getEnvironmentalResponseGson(), new HashVerifier(cryptoLibrary.getHqSiteHolder()));
            transactionCall = retrofit.create(KeyHelperService.class).getSealedTransaction(txId, headers);
            transactionCall.enqueue(handler);
        } catch (GeneralSecurityException e) {
            Log.e(TAG, e.getMessage(), e);
            failLoad(callback, StringRes2.generic_error);
        }
    }

    private void failLoad(LockerCallback callback, int messageRes) {
        loading = false;
        callback.lock(AppCore.getContext().getString(messageRes));
    }

    private static Retrofit retrofit() {
        return AppCore.getApiManager().getRetrofit();
    }

    /** Names the caller of a key request in the profiling logs. */
    private static final class KeyTask implements SessionInfo {
        private final String name;

        KeyTask(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return "KeyTask{" + name + "}";
        }
    }

    /** Hands the opened transaction, or the reason it could not be had, to the LockerCallback. */
    private final class LoadListener implements UpgradeResponseHandler.ResponseListener {
        private final LockerCallback callback;

        LoadListener(LockerCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onApiError(Exception e, String siteId, String defaultMessage) {
            Log.e(TAG, defaultMessage, e);
            failLoad(callback, StringRes2.generic_error);
        }

        @Override
        public void onData(String siteId, Transaction transaction, byte[] oneTimePublicKey) {
            loading = false;
            callback.update(siteId, transaction, oneTimePublicKey);
        }

        @Override
        public void onResult(String message, PendingTransactionResponse pending) {
            loading = false;
            if (TextUtils.isEmpty(message)) {
                failLoad(callback, StringRes2.generic_error);
            } else {
                callback.lock(message);
            }
        }

        @Override
        public void onError(Exception e) {
            Log.e(TAG, e.getMessage(), e);
            failLoad(callback, StringRes2.generic_error);
        }

        /** The site's server locker key is missing: the load ends; the next one fetches the key. */
        @Override
        public void onException(Exception e) {
            Log.e(TAG, e.getMessage(), e);
            failLoad(callback, StringRes2.generic_error);
        }

        @Override
        public void onComplete() {
            transactionCall = null;
            callback.unlock();
        }
    }

    /** The view of a decision: forwards to the caller (the transaction screen's presenter) and ends the decision. */
    private final class DecisionView implements TaskRunner.TransactionView {
        private final LockerCallback callback;
        private final TaskRunner.TransactionView view;

        DecisionView(LockerCallback callback) {
            this.callback = callback;
            this.view = callback instanceof TaskRunner.TransactionView ? (TaskRunner.TransactionView) callback : null;
        }

        @Override
        public void showLoading() {
            if (view != null) {
                view.showLoading();
            }
        }

        @Override
        public void hideLoading() {
            if (view != null) {
                view.hideLoading();
            } else {
                callback.unlock();
            }
        }

        @Override
        public void showMessage(String message) {
            deciding = false;
            if (view != null) {
                view.showMessage(message);
            } else {
                callback.lock(message);
            }
        }

        @Override
        public void onApproved() {
            deciding = false;
            if (view != null) {
                view.onApproved();
            }
        }

        @Override
        public void onDenied() {
            deciding = false;
            if (view != null) {
                view.onDenied();
            }
        }

        @Override
        public void onReportFraud() {
            deciding = false;
            if (view != null) {
                view.onReportFraud();
            }
        }

        @Override
        public void onRetry() {
            deciding = false;
            if (view != null) {
                view.onRetry();
            }
        }

        @Override
        public void onClosed() {
            deciding = false;
            if (view != null) {
                view.onClosed();
            } else {
                callback.unlock();
            }
        }
    }
}
