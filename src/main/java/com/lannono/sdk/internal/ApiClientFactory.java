package com.lannono.sdk.internal;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.lannono.core.AppCore;
import com.lannono.core.helper.NetworkHelper;
import com.lannono.core.network.service.GeneralService;
import com.lannono.core.util.CreatorUtil;
import com.lannono.cryptolib.CryptoLibrary;

import java.security.GeneralSecurityException;

import io.reactivex.Observable;

import retrofit2.Retrofit;

/**
 * Creates the SDK's network clients and services on the Retrofit instances of {@link RetrofitProvider}.
 */
public class ApiClientFactory {

    /**
     * The client for the signed PIN and app-id calls.
     */
    public ReflectiveApiClient createPinClient() {
        return new ReflectiveApiClient(AppCore.getApiErrorHandler(), createPinApi(), CryptoLibrary.getInstance(),
                new CertHashChecker());
    }

    /** The requests of the device registration, in the order its flow sends them. */
    public RequestQueue create(Context context) {
        return new RequestQueue(retrofit());
    }

    public PinApi createPinApi() {
        return retrofit().create(PinApi.class);
    }

    /**
     * The launcher of the app-init request, sent through the init service.
     */
    public SecureRequestLauncher createLauncher(Context context) {
        Object initService = retrofit().create(ReflectiveBootstrap.resolve((char) 0, 141, 41));
        return new SecureRequestLauncher(context, CryptoLibrary.getInstance(), AppCore.getApiErrorHandler(),
                initService, new CertHashChecker(), DeviceSecurityChecker.create(context, true).getRootCheck());
    }

    public CallsignSender createCallsignSender(Context context) {
        return new CallsignSender(retrofit().create(ProfileApi.class));
    }

    public SessionFragmentHandler createFragmentHandler(Fragment fragment, Object keyHelper) {
        CryptoLibrary cryptoLibrary = CryptoLibrary.getInstance();
        return new SessionFragmentHandler(fragment, this, retrofit().create(NonceApi.class), keyHelper,
                cryptoLibrary.getRequestEncryptor(), AppCore.getApiErrorHandler(), new CertHashChecker());
    }

    /** The integrations service of the backend (the freeze switch's disable call, made once its nonce is known). */
    public IntegrationApi createIntegrationApi(String nonce) throws GeneralSecurityException {
        return retrofit().create(IntegrationApi.class);
    }

    /**
     * The service of the pending transactions on the site at the given URL.
     */
    public Object createTransactionService(String instanceUrl) {
        return retrofit(instanceUrl).create(ReflectiveBootstrap.resolve((char) 65291, 345, 41));
    }

    /**
     * The launcher that sends a transaction's decision, signed with the PIN, through the key helper.
     */
    public RequestLauncher createTransactionLauncher(Context context, Object keyHelper) {
        CryptoLibrary cryptoLibrary = CryptoLibrary.getInstance();
        TaskRunner taskRunner = new TaskRunner(new OrgUserSource(), keyHelper, AppCore.getApiErrorHandler(), this,
                new HashVerifier(cryptoLibrary.getHqSiteHolder()), CreatorUtil.getTransactionRequestGson(),
                CreatorUtil.getEnvironmentalResponseGson(), cryptoLibrary, context.getResources(),
                new NetworkHelper(context), new CertHashChecker());
        TransactionPreferences preferences = new TransactionPreferences(
                context.getSharedPreferences("TransactionPreferences", Context.MODE_PRIVATE));
        return new ReflectiveDispatcher(preferences, keyHelper, (StateRefresher) keyHelper, taskRunner);
    }

    public LockerService createLockerService() {
        return retrofit().create(LockerService.class);
    }

    public GeneralService getDomainsDao() {
        return retrofit().create(GeneralService.class);
    }

    /** The domain configuration, as a stream (ProfileRepository subscribes to it). */
    public Observable<DomainConfig> create() {
        return getDomainsDao().getDomainsObservable();
    }

    public DomainsRepository createDomainsRepository() {
        return new DomainsRepository(getDomainsDao());
    }

    /**
     * The key helper that {@link CreatorUtil#createKeyHelper(Context)} builds, seen as the transaction DAO.
     */
    public TenantSession getTransactionDao(Context context) {
        return (TenantSession) CreatorUtil.createKeyHelper(context);
    }

    /**
     * The key helper seen as the source of the verification calls.
     */
    public VerificationData toVerificationData(Object keyHelper) {
        return (VerificationData) keyHelper;
    }

    private static Retrofit retrofit() {
        return AppCore.getApiManager().getRetrofit();
    }

    private static Retrofit retrofit(String baseUrl) {
        RetrofitProvider apiManager = AppCore.getApiManager();
        return apiManager.buildRetrofit(baseUrl, apiManager.getBaseClient(), false);
    }
}
