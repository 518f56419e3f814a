package com.lannono.sdk.internal;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The site's transaction service that takes the user's signed decision (TaskRunner, through
 * {@link ApiClientFactory#createTransactionService(String)}).
 */
public interface ApprovalApi {

    /**
     * @param transactionId the id of a hidden transaction, or empty (the signed body names the transaction)
     * @param response      the decision, signed and encrypted by the crypto library
     * @param headers       the key-mode headers ({@link CertHashChecker#createKeyHeaders(String)})
     */
    @POST("api/transactions/response")
    Call<String> sendDecision(@Query("txId") String transactionId, @Body String response,
                              @HeaderMap Map<String, String> headers);
}
