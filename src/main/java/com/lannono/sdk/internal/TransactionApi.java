package com.lannono.sdk.internal;

import android.text.TextUtils;

import com.lannono.cryptolib.KeyStorage;

import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Query;

/** Fetches the pending transaction of one site (form id + site id) from the site's backend instance. */
public class TransactionApi {

    static final String FORM_ID_HEADER = "X-Callsign-FormId";
    static final String SITE_ID_HEADER = "X-Callsign-SiteId";

    interface PendingTransactionService {
        @GET("api/transactions/pending")
        Call<PendingTransactionResponse> getPendingTransaction(@HeaderMap Map<String, String> headers,
                                                               @Query("txId") String transactionId);
    }

    private final KeyStorage keyStorage;
    private final RetrofitProvider apiManager;

    public TransactionApi(KeyStorage keyStorage, RetrofitProvider apiManager) {
        this.keyStorage = keyStorage;
        this.apiManager = apiManager;
    }

    /** Sends the request (the transaction id may be empty: then the newest pending one is asked for). */
    public Call<PendingTransactionResponse> requestTransaction(Callback<PendingTransactionResponse> callback,
                                                              String transactionId, String formId, String siteId)
            throws GeneralSecurityException {
        Map<String, String> headers = new HashMap<>();
        headers.put(FORM_ID_HEADER, formId);
        headers.put(SITE_ID_HEADER, siteId);
        headers.put(UpgradeApi.SESSION_ID_HEADER, keyStorage.getDeviceSessionId(siteId));
        Retrofit retrofit = apiManager.getRetrofit();
        String siteUrl = keyStorage.getSiteUrl(siteId);
        if (!TextUtils.isEmpty(siteUrl)) {
            retrofit = retrofit.newBuilder().baseUrl(siteUrl).build();
        }
        Call<PendingTransactionResponse> call = retrofit.create(PendingTransactionService.class)
                .getPendingTransaction(headers, TextUtils.isEmpty(transactionId) ? null : transactionId);
        call.enqueue(callback);
        return call;
    }
}
