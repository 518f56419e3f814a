/*
 * Background task that builds a transaction approval response. It asks the OrgUserSource for a
 * request matching the transaction id and cipher spec, serializes it to JSON with Gson, and hands
 * it with the host, password and salt to the CryptoGuard, which must be a TransactionDecryptor.
 * Failures are reported to the ApprovalListener from the worker thread in doInBackground. A
 * non-null result is delivered to onResult on the main thread, together with the host name.
 */
package com.lannono.sdk.internal;

import android.os.AsyncTask;
import android.view.View;
import android.view.ViewConfiguration;

import com.lannono.app.R;
import com.google.gson.Gson;

import com.lannono.core.AppCore;

import java.io.IOException;
import java.security.GeneralSecurityException;

public final class TransactionResponseTask extends AsyncTask {
    /**
     * Logged when the decryptor returns null, and passed to onError when building the response
     * fails.
     */
    private static String errorMessage = "Transaction response could not be generated";
    private final CipherSpec cipherSpec;
    private final ApprovalCallback.ApprovalListener approvalListener;
    private final CryptoGuard cryptoGuard;
    private final Gson jsonSerializer;
    private final String hostName;
    private final char[] password;
    private final byte[] salt;
    private final OrgUserSource transactionClient;
    private final String transactionId;

    private String buildResponse() throws GeneralSecurityException, IOException {
        return approve(this.jsonSerializer.toJson(this.transactionClient.createRequest(this.transactionId, this.cipherSpec)));
    }

    public TransactionResponseTask(Gson jsonSerializer, OrgUserSource transactionClient,
            String transactionId, CipherSpec cipherSpec,
            String host, CryptoGuard cryptoGuard, char[] password,
            byte[] salt, ApprovalCallback.ApprovalListener listener) {
        this.jsonSerializer = jsonSerializer;
        this.transactionClient = transactionClient;
        this.transactionId = transactionId;
        this.cipherSpec = cipherSpec;
        this.hostName = host;
        this.cryptoGuard = cryptoGuard;
        this.password = password;
        this.salt = salt;
        this.approvalListener = listener;
    }

    private String approve(String request) throws SdkErrorException {
        try {
            try {
                CryptoGuard cryptoGuard = this.cryptoGuard;
                String host = this.hostName;
                char[] password = this.password;
                byte[] salt = this.salt;
                String response;
                // If the CryptoGuard is not a TransactionDecryptor, this cast throws
                // ClassCastException. sneakyThrow lets it through, and doInBackground reports it
                // as a general exception.
                response = ((TransactionDecryptor) cryptoGuard).approveTransaction(host, password, request, salt);
                // A null response is logged and replaced with an empty string, so deliverResult
                // still calls onResult with "" rather than skipping it.
                if (response == null) {
                    AppCore.logMessage(errorMessage);
                    response = "";
                }
                return response;
            } catch (GeneralSecurityException e) {
                AppCore.logMessage("unable to approve request", "Transaction");
                throw new SdkErrorException(R.string.transaction_response_failed);
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        try {
            return buildResponse();
        } catch (StringDecoder2 decodeError) {
            this.approvalListener.onDecodeError(decodeError);
            return null;
        } catch (Exception ex) {
            this.approvalListener.onException(ex);
            this.approvalListener.onError(errorMessage);
            return null;
        }
    }

    @Override
    protected final void onPostExecute(Object response) {
        deliverResult((String) response);
    }

    private void deliverResult(String encrypted) {
        super.onPostExecute(encrypted);
        // A null result means the failure was already reported in doInBackground, so onResult is
        // not called.
        if (encrypted != null) {
            this.approvalListener.onResult(encrypted, this.hostName);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
