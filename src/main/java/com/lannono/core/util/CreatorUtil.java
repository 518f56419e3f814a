/*
 * Builds the SDK's collaborators on demand, wiring each one from process-wide sources: AppCore's
 * error handler, preferences and API manager, CryptoLibrary's key storage and holders, and
 * RequestTracker. Most methods return a new object graph on each call. Two static fields carry
 * shared state: an optional session manager that replaces newly built ones, and a fingerprint
 * authenticator that is created once and then reused. The update path runs createSdkUpdate, then
 * createKeyHelper, then createServerLockerHelper, then a constructor found at runtime.
 * getPrepareSdkDataTask feeds that update check, the domain lists and the configs into one loader.
 */
package com.lannono.core.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PointF;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.AndroidCharacter;
import android.view.KeyEvent;

import app.core.DataCollector;
import app.callbacks.FlagCallback;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.reactivex.Observable;

import com.lannono.core.AppCore;
import com.lannono.core.event.Bus;
import com.lannono.core.helper.NetworkHelper;
import com.lannono.core.network.model.DomainList;
import com.lannono.core.network.model.SdkConfig;
import com.lannono.core.network.service.GeneralService;
import com.lannono.core.persistence.PushNotificationPreferences;
import com.lannono.core.provider.LoggingProvider;
import com.lannono.cryptolib.CryptoLibrary;
import com.lannono.cryptolib.KeyStorage;
import com.lannono.sdk.internal.ActivityController;
import com.lannono.sdk.internal.ActivityFeedService;
import com.lannono.sdk.internal.ApiClient;
import com.lannono.sdk.internal.ApiClientFactory;
import com.lannono.sdk.internal.AppSettings;
import com.lannono.sdk.internal.CallsignEncoder;
import com.lannono.sdk.internal.CallsignSender;
import com.lannono.sdk.internal.AuthenticationResultHandler;
import com.lannono.sdk.internal.AvailableReactivateCallback;
import com.lannono.sdk.internal.BaseLoader;
import com.lannono.sdk.internal.CertHashChecker;
import com.lannono.sdk.internal.ConfigRepository;
import com.lannono.sdk.internal.ConfigRepositoryImpl;
import com.lannono.sdk.internal.ConnectDatabaseHelper;
import com.lannono.sdk.internal.CountryCodeLoader;
import com.lannono.sdk.internal.DatabaseHelperHolder;
import com.lannono.sdk.internal.DelayedTimeout;
import com.lannono.sdk.internal.DomainListApi;
import com.lannono.sdk.internal.DomainListProvider;
import com.lannono.sdk.internal.DomainListRepository;
import com.lannono.sdk.internal.DomainListener;
import com.lannono.sdk.internal.DomainsRepositoryImpl;
import com.lannono.sdk.internal.EnvironmentalDataManager;
import com.lannono.sdk.internal.ErrorHandler;
import com.lannono.sdk.internal.FingerprintAuthenticator;
import com.lannono.sdk.internal.FingerprintKeyHelper;
import com.lannono.sdk.internal.FingerprintManagerWrapper;
import com.lannono.sdk.internal.FragmentRequestTask;
import com.lannono.sdk.internal.FragmentTask;
import com.lannono.sdk.internal.HashVerifier;
import com.lannono.sdk.internal.HqSiteHolder;
import com.lannono.sdk.internal.KeyClearScheduler;
import com.lannono.sdk.internal.NotificationSender;
import com.lannono.sdk.internal.PinApi;
import com.lannono.sdk.internal.PinPromptTask;
import com.lannono.sdk.internal.PinReactivationClient;
import com.lannono.sdk.internal.PreferencesHelper;
import com.lannono.sdk.internal.ReactivationController;
import com.lannono.sdk.internal.ReactivationResponseHandler;
import com.lannono.sdk.internal.ReflectiveBootstrap;
import com.lannono.sdk.internal.RequestTracker;
import com.lannono.sdk.internal.SdkConfigLoader;
import com.lannono.sdk.internal.SdkConfigLoader2;
import com.lannono.sdk.internal.SdkConfigVerifier;
import com.lannono.sdk.internal.SdkPreferences;
import com.lannono.sdk.internal.SdkSessionHandler;
import com.lannono.sdk.internal.SdkUpdate;
import com.lannono.sdk.internal.SdkUpdateTask;
import com.lannono.sdk.internal.SessionCallback;
import com.lannono.sdk.internal.SessionManager;
import com.lannono.sdk.internal.StateManager;
import com.lannono.sdk.internal.TmErrorMapper;
import com.lannono.sdk.internal.TransactionApi;
import com.lannono.sdk.internal.TransactionController;
import com.lannono.sdk.internal.TransactionManager;
import com.lannono.sdk.internal.TransactionParams;
import com.lannono.sdk.internal.TransactionPresenter3;
import com.lannono.sdk.internal.TransactionProfilingController;
import com.lannono.sdk.internal.UpgradeApi;
import com.lannono.sdk.internal.ValidationPreferences;
import com.lannono.sdk.internal.VerifyResponseHandler;
import com.lannono.sdk.internal.VersionedRequestClient;

import java.io.File;
import java.lang.ref.WeakReference;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CreatorUtil {

    /**
     * Shared formatter for photo names. It writes the date, an underscore, then the time, with no
     * zone, in the device's default locale, so names from one device order by creation time.
     */
    private static final SimpleDateFormat PHOTO_DATE_FORMAT = new SimpleDateFormat("yyyyMMdd_HHmmss",
            Locale.getDefault());
    private static final String PATH_IMAGES = "images";
    /**
     * Pattern applied to Date fields by every Gson built from getGsonBuilder; the Z letter writes
     * the zone as a numeric offset such as +0100.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";
    /**
     * When set, createThreatMetrixSessionIdHelper returns this instance instead of building a new
     * SessionManager, so every key helper created afterwards shares it; none of the methods here
     * assign it.
     */
    @SuppressLint("StaticFieldLeak")
    public static SessionManager sGetThreatMetrixSessionIdHelper;
    /**
     * Built lazily by getInstanceOfFingerprintManager and returned by every later call, so the key
     * helper, version utils and context of the first call are the ones it keeps.
     */
    @SuppressLint("StaticFieldLeak")
    static FingerprintAuthenticator sAndroidFingerprintManager;

    public static Intent createIntent() {
        return new Intent();
    }

    public static ActivityFeedService createActivityFeedSitesHelper() {
        return new ActivityFeedService(AppCore.getApiErrorHandler());
    }

    public static Bundle createBundle() {
        return new Bundle();
    }

    /**
     * The no-argument Handler binds to the calling thread's looper and throws if that thread has
     * none; createUiHandler and createHandler(Looper) avoid that requirement.
     */
    public static Handler createHandler() {
        return new Handler();
    }

    public static Handler createUiHandler() {
        return new Handler(Looper.getMainLooper());
    }

    public static ContentValues createContentValues() {
        return new ContentValues();
    }

    /**
     * Builds the profiling controller, then creates an instance of a class that
     * ReflectiveBootstrap resolves at runtime, passing the controller to its one-argument
     * constructor. The result is typed Object, and createSdkUpdate hands it on to
     * VersionedRequestClient.
     */
    public static Object createKeyHelper(Context context) {
        try {
            TransactionProfilingController serverLockHelper = createServerLockerHelper(context);
            try {
                Object[] args = {serverLockHelper};
                // The key helper class is resolved reflectively from obfuscated lookup indices
                char indexChar = (char) (42380 - AndroidCharacter.getMirror('0'));
                float length = PointF.length(0.0F, 0.0F);
                // The three lookup arguments come from platform calls. The resolved Class is asked
                // for the constructor that takes a TransactionProfilingController. A missing
                // class, a missing constructor or a failing constructor all arrive as a Throwable
                // in the handler below.
                return ((Class) ReflectiveBootstrap.resolve(indexChar,
                        74 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1),
                        32 - KeyEvent.keyCodeFromString(""))).getDeclaredConstructor(TransactionProfilingController.class)
                        .newInstance(args);
            } catch (Throwable e) {
                // newInstance wraps a constructor's own exception in InvocationTargetException, so
                // its cause is thrown to expose the real failure. Reflection errors that have no
                // cause are rethrown unchanged.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
        } catch (Throwable thrown) {
            // rethrow passes checked exceptions up unchanged, so callers can receive them even
            // though this method declares none.
            throw rethrow(thrown);
        }
    }

    /**
     * Assembles the update client from the reflectively built key helper, a task with
     * SdkUpdate.TASK_ID, the Retrofit UpgradeApi and a session callback. If createKeyHelper fails,
     * the error propagates before any of these are built.
     */
    public static SdkUpdate createSdkUpdate(Context context, SdkUpdate.SdkUpdateCallback callback) {
        Object generator = createKeyHelper(context);
        SdkUpdateTask SdkUpdateTask = new SdkUpdateTask(SdkUpdate.TASK_ID, "SdkUpdate");
        KeyStorage ks = CryptoLibrary.getInstance().getKeyStorage();
        UpgradeApi UpgradeApi = AppCore.getApiManager().getRetrofit().create(UpgradeApi.class);
        ErrorHandler errorHandler = AppCore.getApiErrorHandler();
        // The session handler, the session callback and the request client all receive this one
        // KeyStorage and this one error handler.
        SdkSessionHandler SdkSessionHandler = new SdkSessionHandler(errorHandler, ks, getRegistrationStateUtil());
        PushNotificationPreferences PushNotificationPreferences = new PushNotificationPreferences(AppCore.getSharedPreferences());
        SessionCallback sessionCallback = new SessionCallback(errorHandler, UpgradeApi, PushNotificationPreferences, ks, SdkSessionHandler);
        VersionedRequestClient versionedRequest = new VersionedRequestClient(generator, ks, UpgradeApi, sessionCallback, SdkUpdateTask);
        SdkUpdate SdkUpdate = new SdkUpdate(getVersionUtils(), versionedRequest);
        // The callback may be null; getPrepareSdkDataTask passes null and reads the result from
        // the checkForUpdate observable instead.
        SdkUpdate.setCallback(callback);
        return SdkUpdate;
    }

    /**
     * Each call builds a new ApiClientFactory. The NetworkHelper, uuid factory and TmErrorMapper
     * are evaluated as arguments, so they are built even when the static session manager is
     * returned in their place.
     */
    private static TransactionProfilingController createServerLockerHelper(Context context) {
        KeyStorage ks = CryptoLibrary.getInstance().getKeyStorage();
        LoggingProvider loggingProvider = AppCore.getLoggingProvider();
        Resources r = context.getResources();
        ErrorHandler errorHandler = AppCore.getApiErrorHandler();
        ApiClientFactory apiClient = getNetworkDaoFactory();
        DelayedTimeout tp = KeyClearScheduler.getTimeout();
        DeviceUuidFactory uuidFactory = DeviceUuidFactory.getInstance();
        SessionManager sessionManager = createThreatMetrixSessionIdHelper(new NetworkHelper(context), uuidFactory, new TmErrorMapper());
        return new TransactionProfilingController(r, ks, apiClient, errorHandler, sessionManager, tp, loggingProvider);
    }

    private static SessionManager createThreatMetrixSessionIdHelper(NetworkHelper networkHelper,
                                                                               DeviceUuidFactory uuidFactory, TmErrorMapper errorMapper) {
        // When the static instance is set, all three arguments are ignored; otherwise nothing is
        // cached, and each call yields a distinct SessionManager.
        if (sGetThreatMetrixSessionIdHelper != null) {
            return sGetThreatMetrixSessionIdHelper;
        }
        return new SessionManager(networkHelper, uuidFactory, errorMapper);
    }

    /**
     * Returns null below Marshmallow, so on older devices FingerprintAuthenticator receives a null
     * key helper.
     */
    private static FingerprintKeyHelper getFingerprintKey(VersionUtils versionUtils) {
        if (versionUtils.isAtLeastMarshmallow()) {
            return new FingerprintKeyHelper();
        }
        return null;
    }

    /**
     * A new Gson on each call that carries only the shared date pattern; getTransactionRequestGson
     * is configured the same way.
     */
    public static Gson getEnvironmentalResponseGson() {
        return getGsonBuilder().create();
    }

    public static NotificationSender getNotificationServiceUtil() {
        return new NotificationSender(getRegistrationStateUtil());
    }

    public static Gson getProfileValidationGson() {
        GsonBuilder builder = getGsonBuilder();
        // Unlike the other Gson factories here, this one skips every field without @Expose, both
        // when serializing and when deserializing.
        builder.excludeFieldsWithoutExposeAnnotation();
        return builder.create();
    }

    public static Gson getTransactionRequestGson() {
        return getGsonBuilder().create();
    }

    public static UserUtils getUserUtils() {
        return new UserUtils(AppCore.getSharedPreferences());
    }

    public static Handler createHandler(Looper looper) {
        return new Handler(looper);
    }

    public static VersionUtils getVersionUtils() {
        KeyStorage keyStorage = CryptoLibrary.getInstance().getKeyStorage();
        return new VersionUtils(keyStorage);
    }

    /**
     * Returns the cached authenticator and creates it on first use; after that, the arguments
     * matter only for the native-manager check below.
     */
    public static FingerprintManagerWrapper getInstanceOfFingerprintManager(Context context, VersionUtils versionUtils) {
        if (sAndroidFingerprintManager == null) {
            sAndroidFingerprintManager = createFingerprintManager(getFingerprintKey(versionUtils), versionUtils, context);
        }
        // The platform FingerprintManager is attached at most once, and only on API 23 or later
        // with a non-null context. A first call made with a null context can therefore be
        // completed by a later call that has one.
        if (context != null && versionUtils.isAtLeastMarshmallow()
                && sAndroidFingerprintManager.getNativeFingerprintManager() == null) {
            sAndroidFingerprintManager.setNativeFingerprintManager
                    (getInstanceOfNativeFingerprintManager(context));
        }
        return sAndroidFingerprintManager;
    }

    public static FingerprintAuthenticator createFingerprintManager(FingerprintKeyHelper keyHelper, VersionUtils versionUtils, Context context) {
        return new FingerprintAuthenticator(keyHelper, versionUtils, context);
    }

    /**
     * getSystemService(Class) exists only from API 23; the single caller reaches this method only
     * after isAtLeastMarshmallow succeeds.
     */
    @TargetApi(23)
    private static FingerprintManager getInstanceOfNativeFingerprintManager(Context context) {
        return context.getSystemService(FingerprintManager.class);
    }

    /**
     * Each call builds new SdkPreferences over a Gson with the shared date pattern; StateManager,
     * NotificationSender and the session handler each receive their own copy.
     */
    public static SdkPreferences getRegistrationStateUtil() {
        return new SdkPreferences(getGsonBuilder().create());
    }

    /**
     * Combines three observables in one loader: the remote domain lists, the configs from
     * AppCore's config repository, and an update check. Because the update check is built with
     * createSdkUpdate, every call also repeats the reflective key-helper construction.
     */
    public static SdkConfigLoader getPrepareSdkDataTask() {

        Observable<List<DomainList>> domainsObservable = getDomainsDataRemoteRepository().getDomainLists();


        Observable<SdkConfig> configObservable = AppCore.getSdkConfigRepository().getConfigs();

        Observable<Boolean> sdkUpdateObservable = createSdkUpdate(AppCore.getContext(), null).
                checkForUpdate(getRxSchedulers());


        return new SdkConfigLoader(domainsObservable, configObservable, sdkUpdateObservable,
                getRxSchedulers());
    }

    /**
     * The config loader gets a local ConfigRepository plus a remote ConfigRepositoryImpl. The
     * remote one holds the GeneralService, the hash-based verifier, a second ConfigRepository, a
     * Gson and a CertHashChecker.
     */
    public static SdkConfigLoader2 getConfigRepository() {
        SdkConfigVerifier sdkConfigVerifier = getSdkConfigVerifier();
        GeneralService generalService = AppCore.getApiManager().getRetrofit().create(GeneralService.class);
        HqSiteHolder hqSiteHolder = CryptoLibrary.getInstance().getHqConfigHolder();
        ConnectDatabaseHelper connectDatabaseHelper = DatabaseHelperHolder.getInstance().acquire();


        ConfigRepository configLocalSource = new ConfigRepository(connectDatabaseHelper, hqSiteHolder);
        // This is a separate object over the same database helper and HQ holder, so the local
        // source and the remote repository use the same storage through different instances.
        ConfigRepository configRepository = new ConfigRepository(connectDatabaseHelper, hqSiteHolder);

        ConfigRepositoryImpl providerRemoteRepo = new ConfigRepositoryImpl(generalService,
                sdkConfigVerifier, configRepository, getGsonBuilder().create(),
                new CertHashChecker());

        return new SdkConfigLoader2(configLocalSource, providerRemoteRepo, getRxSchedulers());
    }

    /**
     * Returns the builder rather than a Gson, so callers can add settings before create, as
     * getProfileValidationGson does; each call starts from a new builder.
     */
    public static GsonBuilder getGsonBuilder() {
        GsonBuilder builder = new GsonBuilder();
        builder.setDateFormat(DATE_FORMAT);
        return builder;
    }

    public static StateManager getStateManager() {
        KeyStorage keyStorage = CryptoLibrary.getInstance().getKeyStorage();
        return new StateManager(keyStorage, getRegistrationStateUtil(), RequestTracker.getInstance());
    }

    /**
     * DefaultRxSchedulers holds no state, so each new instance behaves the same.
     */
    public static RxSchedulers getRxSchedulers() {
        return new DefaultRxSchedulers();
    }

    /**
     * Config hashes are checked against CryptoLibrary's HQ config holder; the PIN path instead
     * uses the HQ site holder.
     */
    private static SdkConfigVerifier getSdkConfigVerifier() {
        HashVerifier hashVerifier = new HashVerifier(CryptoLibrary.getInstance().getHqConfigHolder());
        return new SdkConfigVerifier(hashVerifier);
    }

    public static CountryCodeLoader getCountryCodeProvider() {
        return new CountryCodeLoader(getDomainsRepository(), getRxSchedulers());
    }

    private static DomainListApi getDomainsDataLocalDbRepository() {
        return new DomainListProvider();
    }

    public static DomainListApi getDomainsDataRemoteRepository() {
        DomainListener domainListener = new DomainListener(AppCore.getSharedPreferences());
        return new DomainListRepository(getNetworkDaoFactory().getDomainsDao(), domainListener,
                getRxSchedulers());
    }

    /**
     * Builds two DomainListener objects over the same SharedPreferences: one here and one inside
     * the remote repository.
     */
    private static DomainsRepositoryImpl getDomainsRepository() {
        DomainListener domainListener = new DomainListener(AppCore.getSharedPreferences());
        return new DomainsRepositoryImpl(getDomainsDataLocalDbRepository(),
                getDomainsDataRemoteRepository(), domainListener, getRxSchedulers());
    }

    /**
     * The callsign sender is built from AppCore's context, while the authentication handler uses
     * the caller's context. The response callback and the returned ReactivateCallback share one
     * AuthenticationResultHandler, so both report through it.
     */
    private static CallsignEncoder.CallsignCallback getReactivateApiRequest(Context context, ApiClientFactory apiClientFactory,
                                                             String TransactionUtil, FlagCallback flagCallback) {
        CallsignSender serviceBaseUrl = apiClientFactory.createCallsignSender(AppCore.getContext());
        AuthenticationResultHandler authenticationResultHandler =
                new AuthenticationResultHandler(context, TransactionUtil, flagCallback);
        AvailableReactivateCallback reactivateResponseHandler = new
                AvailableReactivateCallback(AppCore.getApiErrorHandler(), authenticationResultHandler);
        return new CallsignEncoder.ReactivateCallback(serviceBaseUrl, reactivateResponseHandler,
                authenticationResultHandler);
    }

    public static ReactivationController getRegisterContinueCallback(Context context,
                                                                    ApiClientFactory apiClientFactory, String TransactionUtil,
                                                                    FlagCallback flagCallback, CallsignEncoder authenticationClient) {
        CallsignEncoder.CallsignCallback reactivateRequest = getReactivateApiRequest(context,
                apiClientFactory, TransactionUtil, flagCallback);


        return new ReactivationController(reactivateRequest, authenticationClient);
    }

    public static ValidationPreferences getFieldVerificationPreferences() {
        return new ValidationPreferences(AppCore.getSharedPreferences());
    }

    /**
     * TransactionApi and TransactionManager receive the same KeyStorage instance.
     */
    public static TransactionManager getTransactionSitesManager() {
        RequestTracker requestTracker = RequestTracker.getInstance();
        KeyStorage keyStorage = CryptoLibrary.getInstance().getKeyStorage();
        TransactionApi transactionApi = new TransactionApi(keyStorage, AppCore.getApiManager());
        return new TransactionManager(transactionApi, requestTracker,
                AppCore.getApiErrorHandler(),
                keyStorage);
    }

    /**
     * The transaction DAO is built from the caller's context. The fingerprint authenticator is the
     * static cached one, and the TransactionController is new and tied to the given bus.
     */
    public static TransactionPresenter3 getInstanceOfTransactionPresenter(Context context,
                                                                                     TransactionParams TransactionParams, DataCollector dataCollector, Bus bus) {
        ApiClientFactory apiClientFactory = getNetworkDaoFactory();
        // Passing the application context means that, on a first call, the static authenticator
        // keeps the app context rather than the calling component's.
        FingerprintManagerWrapper fingerprintManager = getInstanceOfFingerprintManager(
                context.getApplicationContext(), getVersionUtils());
        AppSettings appSettings = AppSettings.getInstance();
        TransactionController TransactionController = getTransactionFinishPresenter(context, bus);
        LoggingProvider loggingProvider = AppCore.getLoggingProvider();
        RequestTracker requestTracker = RequestTracker.getInstance();
        return new TransactionPresenter3
                (TransactionParams, apiClientFactory.getTransactionDao(context), dataCollector,
                        context.getResources(), appSettings, TransactionController, fingerprintManager,
                        loggingProvider, requestTracker);
    }

    private static TransactionController getTransactionFinishPresenter(Context context, Bus bus) {
        EnvironmentalDataManager dataManager = AppCore.getDataCollector().getEnvironmentalDataManager();
        PreferencesHelper preferencesRepository = new PreferencesHelper(context);
        KeyStorage keyHolder = CryptoLibrary.getInstance().getKeyStorage();
        ActivityController networkManager = new ActivityController(context);
        return new
                TransactionController(networkManager, dataManager, preferencesRepository, keyHolder, bus);
    }

    public static ApiClientFactory getNetworkDaoFactory() {
        return new ApiClientFactory();
    }

    public static Intent createIntent(String action) {
        return new Intent(action);
    }

    public static Intent createIntent(Context context, Class<?> clazz) {
        return new Intent(context, clazz);
    }

    /**
     * The certificate host name is read from the given key holder first and passed to both the
     * response handler and the task. The fragment is held through a WeakReference, so the task
     * does not keep it reachable.
     */
    public static FragmentTask.UiCallback getPinRelatedKeyHelperCallback(Fragment fragment,
                                                                                    char[] chars, BaseLoader keyGenerationCallback,
                                                                                    KeyStorage keyHolder) throws GeneralSecurityException {
        String hostName = keyHolder.getCertHostName();
        PinApi apiClient = getNetworkDaoFactory().createPinApi();
        // The same HQ site holder backs the hash verifier and the task.
        HqSiteHolder hqSiteId = CryptoLibrary.getInstance().getHqSiteHolder();
        HashVerifier hashVerifier = new HashVerifier(hqSiteId);
        VerifyResponseHandler verifyResponseHandler = new VerifyResponseHandler(AppCore
                .getApiErrorHandler(), keyGenerationCallback, keyHolder, hostName, hashVerifier);
        return new PinPromptTask(new WeakReference<>(fragment), chars, verifyResponseHandler, hqSiteId,
                keyGenerationCallback, apiClient, hostName, new CertHashChecker());
    }

    /**
     * In this reactivation variant, the char array goes to both the response handler and the task.
     * The caller supplies the ApiClientFactory, and no checked exception is declared.
     */
    public static FragmentTask.UiCallback getPinReactivationRelatedKeyHelperCallback(Fragment fragment,
                                                                                                 char[] chars, BaseLoader keyGenerationCallback,
                                                                                                 ApiClientFactory apiClientFactory) {
        PinReactivationClient pinReactivationHolder = CryptoLibrary.getInstance().getPinReactivationClient();
        ReactivationResponseHandler reactivationResponseHandler = new ReactivationResponseHandler(
                AppCore.getApiErrorHandler(), keyGenerationCallback, chars, pinReactivationHolder);
        return new FragmentRequestTask(new WeakReference<>(fragment), chars,
                reactivationResponseHandler, keyGenerationCallback, pinReactivationHolder,
                apiClientFactory, new CertHashChecker());
    }

    /**
     * These are instance methods, unlike the static factories above. Constructing a File creates
     * nothing on disk, so the images directory still has to be created separately.
     */
    public File makeImagesDirectory(Context context) {
        return makeFile(context.getFilesDir(), PATH_IMAGES);
    }

    public File makeFile(File parent, String child) {
        return new File(parent, child);
    }

    public File makeImageFile(File parent) {
        // The name is JPEG_, then the timestamp, then .jpg. Two calls within the same second get
        // the same name, and no file is created.
        String timeStamp = PHOTO_DATE_FORMAT.format(new Date());
        String name = "JPEG_" + timeStamp + ".jpg";
        return makeFile(parent, name);
    }

    /**
     * getUriForFile throws IllegalArgumentException unless the authority matches a declared
     * FileProvider and the file lies under one of its configured paths.
     */
    public Uri makeFileProviderUri(Context context, String authority, File file) {
        return FileProvider.getUriForFile(context, authority, file);
    }

    public Intent makeIntent(String action) {
        return new Intent(action);
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to the type variable is erased, so any throwable, checked or not, is thrown as
        // it is. The RuntimeException return type only lets callers write throw rethrow(...) to
        // end a code path.
        throw (T) thrown;
    }

}
