/*
 * Turns replies to a network call into results for a ResponseListener. Successful replies go
 * through onResponse, which acts only when a logged-in user is reported and then splits by status:
 * 200 is decrypted through the crypto library into a Transaction, while 204 and 208 are handled
 * like errors. Error replies go through onErrorResponse and transport failures through onFailure.
 * Error paths pass the status and body to the hash verifier before a message is chosen and sent
 * with the pending-transaction callback.
 */
package com.lannono.sdk.internal;

import android.content.res.Resources;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import app.ids.StringRes2;
import com.google.gson.Gson;

import com.lannono.core.util.CreatorUtil;
import com.lannono.cryptolib.CryptoLibrary;
import com.lannono.cryptolib.model.DecryptTransactionRequest;

import java.io.IOException;
import java.security.GeneralSecurityException;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import retrofit2.Call;

public class UpgradeResponseHandler extends BaseCallback {

    private static final String TAG = "com.lannono.sdk.internal.DoGoymSZY8iRDH";
    static final String DEFAULT_ERROR_MESSAGE = "unable to retrieve request parseResponse";

    private final ResponseListener listener;
    private final Gson jsonSerializer;
    private final HashVerifier hashVerifier;

    private final String clientId;
    private final CryptoLibrary cryptoLibrary;
    private final Resources resources;
    private final PendingTransactionResponse callback;

    public UpgradeResponseHandler(ResponseListener listener, ErrorHandler errorHandler, String clientId,
                                  PendingTransactionResponse callback, Resources resources,
                                  CryptoLibrary cryptoLibrary, Gson jsonSerializer,
                                  HashVerifier hashVerifier) {
        super(errorHandler);
        this.listener = listener;
        this.clientId = clientId;
        this.callback = callback;
        this.resources = resources;
        this.cryptoLibrary = cryptoLibrary;
        this.jsonSerializer = jsonSerializer;
        this.hashVerifier = hashVerifier;
    }

    /**
     * Statuses other than 200, 204 and 208 produce no listener call here; onResponse still sends
     * onComplete afterwards.
     */
    private void processResponse(String body, Headers headers, int statusCode) throws GeneralSecurityException {
        if (!CreatorUtil.getUserUtils().isUserLoggedIn()) {
            return;
        }
        String callId = headers.get(HttpHeaders.PAYLOAD);
        switch (statusCode) {
            case 200:
                processSuccess(clientId, headers, body, callback);
                break;
            case 204:
                handleError(statusCode, body, callId, getStringRes(StringRes2.no_content_message), false, callback);
                break;
            case 208:
                handleError(statusCode, body, callId, getStringRes(StringRes2.already_reported_message), false, callback);
                break;
            default:
                break;
        }
    }

    private void processSuccess(String billerId, Headers headers, String body, PendingTransactionResponse callback)
            throws StringDecoder2, SdkErrorException
    {
        handleSuccess(SessionHelper.valueOrDefault(billerId), headers, body, callback);
    }

    /**
     * Reads four headers and passes them, with the body token and public key, to the transaction
     * decryptor; the decrypted payload is parsed as JSON into a Transaction, which gets the
     * pending callback before the listener hears of it.
     */
    private void handleSuccess(String publicKey, Headers headers, String token, PendingTransactionResponse callback)
            throws StringDecoder2, SdkErrorException {
        try {
            ArgumentValidator.validateNotNull(publicKey);
            String authTag = headers.get(HttpHeaders.AUTH_TAG);
            String kdi = headers.get(HttpHeaders.INIT_VEC);
            String signature = headers.get(HttpHeaders.APP_BACKGROUND_MODE);
            String b64Payload = headers.get(HttpHeaders.PAYLOAD);

            try {
                TransactionDecryptor decryptor = cryptoLibrary.getTransactionDecryptor();
                DecryptTransactionRequest decryptTransactionRequest;
                decryptTransactionRequest = decryptor.decryptTransaction(publicKey, token, authTag, kdi, signature,
                        b64Payload);
                Transaction transaction = jsonSerializer.fromJson(
                        decryptTransactionRequest.getPayload()
                        , Transaction.class);
                transaction.setPendingTransactionResponse(callback);
                // The listener gets onComplete before onData here, and onResponse sends onComplete
                // again after this method returns.
                listener.onComplete();
                listener.onData(publicKey, transaction, decryptTransactionRequest.getPublicKey());
            } catch (GeneralSecurityException e) {
                // A decryption failure is reported through onApiError, with publicKey as its
                // second argument, and is not rethrown from here.
                listener.onApiError(e, publicKey, DEFAULT_ERROR_MESSAGE);
            }
        } catch (Throwable t) {
            // Any other throwable leaves unchanged, checked or not, so the catch blocks in
            // onResponse see its real type.
            throw sneakyThrow(t);
        }
    }

    /**
     * Maps the failure to a string resource id through the error handler, then reports that text
     * and completes.
     */
    private void handleThrowable(Throwable t) {
        String message = resources.getString(errorHandler.getErrorCodeFor(t));
        listener.onResult(message, callback);
        listener.onComplete();
    }

    /**
     * Each branch reads the error body once; only the default branch skips hash verification.
     * Example: 400 and 500 pass no API message and flag a server error, so the text comes from the
     * decrypted body; 420 does the same without the flag; 403 uses the forbidden string.
     */
    private void processErrorBody(ResponseBody errorBody, int code, String callId)
            throws GeneralSecurityException, IOException {
        switch (code) {
            case 403:
                handleError(code, errorBody.string(), callId, getStringRes(StringRes2.forbidden_message), false, callback);
                break;
            case 400:
            case 500:
                handleError(code, errorBody.string(), callId, null, true, callback);
                break;
            case 420:
                handleError(code, errorBody.string(), callId, null, false, callback);
                break;
            default:
                listener.onResult(getStringRes(StringRes2.generic_error_message), callback);
                break;
        }
    }

    /**
     * Verification runs first on the raw token, so if it throws, no message is sent. The message
     * is the API text when non-empty, else the message of a CachedRecord decrypted from the token,
     * else null.
     */
    private void handleError(int errorCode, String token, String callId, String apiMessage,
                             boolean isServerError, PendingTransactionResponse resultCallback)
            throws GeneralSecurityException {
        String values = StringDecryptor.concat(String.valueOf(errorCode), token);

        hashVerifier.verify(clientId, callId, values, isServerError);

        String message;
        if (!TextUtils.isEmpty(apiMessage)) {
            message = apiMessage;
        } else {
            CachedRecord cachedRecord = findCachedRecord(token);
            if (cachedRecord != null) {
                message = cachedRecord.getMessage();
            } else {
                message = null;
            }
        }

        listener.onResult(message, resultCallback);
    }

    /**
     * Decrypts the token with the library cipher, decodes the bytes to a string and parses that as
     * a CachedRecord; a parse error is not caught here.
     */
    private CachedRecord findCachedRecord(String token) throws GeneralSecurityException {
        String tokenKey = StringDecryptor.decodeBytes(cryptoLibrary.getCipher().decrypt(token));
        return jsonSerializer.fromJson(tokenKey, CachedRecord.class);
    }

    private String getStringRes(int resId) {
        return resources.getString(resId);
    }

    @Override
    public void onSuccess(Object body, Headers headers, int statusCode) {
        // The body must be a String; the cast sits outside the try in onResponse, so a failed cast
        // never reaches the listener.
        onResponse((String) body, headers, statusCode);
    }

    @Override
    public void onErrorResponse(ResponseBody errorResponseBody, Headers headers, int statusCode) {
        try {
            processErrorBody(errorResponseBody, statusCode, headers.get(HttpHeaders.PAYLOAD));
            listener.onComplete();
        } catch (StringDecoder2 ae) {
            // A StringDecoder2 is reported through onException without onComplete, while any other
            // exception gets onError followed by onComplete.
            listener.onException(ae);
        } catch (Exception e) {
            listener.onError(e);
            listener.onComplete();
        }
    }

    /**
     * Runs even when no user is logged in or the status is unhandled; in those cases the listener
     * gets only onComplete.
     */
    public void onResponse(String body, Headers headers, int statusCode) {
        try {
            processResponse(body, headers, statusCode);
            listener.onComplete();
        } catch (StringDecoder2 ae) {
            listener.onException(ae);
        } catch (Exception e) {
            listener.onError(e);
            listener.onComplete();
        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        logFailure(TAG, call.request(), t);
        handleThrowable(t);
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Callbacks from this handler: onData carries a decrypted transaction, onResult a message for
     * the pending callback, onApiError decryption failures, onError and onException other
     * failures, and onComplete the end of handling.
     */
    public interface ResponseListener {
        void onApiError(Exception e, String apiMessage, String defaultMessage)
                throws StringDecoder2, SdkErrorException;

        void onData(String appServerKey, Transaction transaction, byte[] cachedPublicKey);

        void onResult(String message, PendingTransactionResponse callback);

        void onError(Exception e);

        void onException(Exception e);

        void onComplete();
    }
}
