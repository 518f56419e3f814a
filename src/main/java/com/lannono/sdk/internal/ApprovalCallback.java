/*
 * Turns the HTTP responses of an approval request into calls on an ApprovalListener. Success
 * bodies arrive as a String and error bodies as a ResponseBody, and both are routed by status
 * code. For every code except 449, 451 and those passed to the base class, the code and body are
 * combined and checked through the HashVerifier against the signature header before the listener
 * hears of approval, an error message, or an unauthorized or forbidden state. Error text comes
 * either from a string resource or from a body that the DigestProvider decrypts and Gson parses.
 * Nothing is handled while no user is logged in.
 */
package com.lannono.sdk.internal;

import android.content.res.Resources;
import android.text.TextUtils;

import app.ids.StringRes2;
import com.google.gson.Gson;

import com.lannono.core.util.CreatorUtil;
import com.lannono.core.util.UserUtils;

import java.io.IOException;
import java.security.GeneralSecurityException;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import retrofit2.Call;

public class ApprovalCallback extends BaseCallback {

    private static final String TAG = "com.lannono.sdk.internal.xZQe0S58tcsa69Q";


    String siteId;

    private final String appId;
    private final HashVerifier verifier;
    private final Resources resources;
    private final ApprovalListener listener;
    private final Gson serializer;
    private final DigestProvider digestProvider;
    /**
     * Fetched from CreatorUtil when the callback is built; its logged-in check gates both
     * handleResponse and handleBody.
     */
    private final UserUtils userUtils = CreatorUtil.getUserUtils();

    /**
     * Not final because the value returned by CharArrayUtils.wipe is stored back here after a
     * response has been handled without an exception.
     */
    private char[] password;

    public ApprovalCallback(ApprovalListener listener,
                            ErrorHandler handler,
                            final char[] password,
                            String appId,
                            HashVerifier verifier,
                            String siteId,
                            DigestProvider digestProvider,
                            Gson serializer,
                            Resources resources) {
        super(handler);

        this.listener = listener;
        this.password = password;
        this.appId = appId;
        this.verifier = verifier;
        this.siteId = siteId;
        this.digestProvider = digestProvider;
        this.serializer = serializer;
        this.resources = resources;
    }

    /**
     * Handles bodies that arrived as a String. With no user logged in it returns at once, so the
     * listener gets only the onComplete from onResponse, and the password is left as it is.
     */
    private void handleResponse(String response, Headers headers, int code, String headerSignature) throws GeneralSecurityException {
        if (!userUtils.isUserLoggedIn())
            return;

        // Example: code 208 goes to verifyAndApprove, so the signature is checked over the
        // combination of "208" and the body before onApproved runs.
        switch (code) {
            case 200:
            case 208:
            case 210:
                verifyAndApprove(response, code, headerSignature);
                break;

            case 204:
                // 204 still verifies the body, but it reports the no-content resource string
                // instead of reading a message from the body.
                verifyAndNotify(response, code, resources.getString(StringRes2.noContentError), false, headerSignature);
                break;

            default:
                // super calls the BaseCallback implementation, not this class's onErrorResponse
                // override, and passes no body.
                super.onErrorResponse(null, headers, code);
                break;
        }

        // Wipe the password once the response has been handled
        if (password != null) {
            password = CharArrayUtils.wipe(password);
        }
    }

    private void notifyError(Throwable exception) {
        listener.onError(errorMessage(exception));
        listener.onComplete();
    }

    /**
     * Checks the signature, then reports errorMsg when it is non-empty; otherwise it decrypts the
     * body into a CachedRecord and reports that record's message. verifyWithCert is passed
     * straight to the verifier, and handleBody sets it to true only for 400 and 500. If verify
     * throws, no message is sent and the exception reaches the caller's catch.
     */
    private void verifyAndNotify(String response, int code, String errorMsg, boolean verifyWithCert, String header) throws GeneralSecurityException {
        String codeAsString = String.valueOf(code);
        String data = StringDecryptor.concat(codeAsString, response);

        verifier.verify(appId, header, data, verifyWithCert);

        if (!TextUtils.isEmpty(errorMsg)) {
            notifyErrorMessage(errorMsg);
        } else {
            CachedRecord record = loadRecord(response);

            // A decryption failure, or a body that is not valid JSON for Gson, throws here and
            // ends in the catch blocks of onResponse or onErrorResponse.
            notifyErrorMessage(record.getMessage());
        }
    }

    public void onResponse(String response, Headers headers, int code) {
        // OkHttp's Headers.get returns null when the header is absent, and that null is passed on
        // to verification.
        final String headerSignature = headers.get(StringDecoder.SIGNATURE_HEADER);

        try {
            handleResponse(response, headers, code, headerSignature);

            // onComplete follows every response handled without an exception, including the early
            // return when no user is logged in.
            listener.onComplete();
        } catch (StringDecoder2 e) {
            listener.onDecodeError(e);
        } catch (Exception e) {
            listener.onException(e);
            listener.onComplete();
        }
    }

    @Override
    public void onSuccess(Object response, Headers headers, int code) {
        // The cast runs before the try in onResponse, so a body that is not a String throws
        // ClassCastException to the caller.
        onResponse((String) response, headers, code);
    }

    @Override
    public void onFailure(Call call, Throwable throwable) {
        // A transport failure is logged with the request and tag, then reported as a localized
        // message followed by onComplete.
        logFailure(TAG, call.request(), throwable);

        notifyError(throwable);
    }

    @Override
    public void onErrorResponse(ResponseBody response, Headers headers, int code) {
        final String headerSignature = headers.get(StringDecoder.SIGNATURE_HEADER);

        try {
            handleBody(response, code, headerSignature);

            listener.onComplete();
        } catch (StringDecoder2 e) {
            listener.onDecodeError(e);
        } catch (Exception e) {
            listener.onException(e);
            listener.onComplete();
        }
    }

    private void verifyAndApprove(String response, int code, String header) throws GeneralSecurityException {
        final String codeAsString = String.valueOf(code);
        final String data = StringDecryptor.concat(codeAsString, response);

        // onApproved runs only if verify returns normally.
        verifier.verify(appId, header, data, false);

        listener.onApproved();
    }

    private void notifyErrorMessage(String errorMsg) {
        listener.onError(errorMsg);
    }

    /**
     * Decrypts the body with the DigestProvider, turns the bytes into a string through
     * StringDecryptor.decodeBytes, and parses that string as JSON into a CachedRecord.
     */
    private CachedRecord loadRecord(String response) throws GeneralSecurityException {
        byte[] idAsBytes = digestProvider.decrypt(response);
        String id = StringDecryptor.decodeBytes(idAsBytes);

        return this.serializer.fromJson(id, CachedRecord.class);
    }


    private void handleBody(ResponseBody response, int code, String header) throws IOException, GeneralSecurityException {
        if (!userUtils.isUserLoggedIn())
            return;

        // ResponseBody.string() consumes the body, so it is read once here and reused by every
        // branch.
        String body = response.string();
        String codeAsString = String.valueOf(code);
        // data is used only by the 401 branch; the other verifying branches build the same
        // combination inside verifyAndNotify.
        String data = StringDecryptor.concat(codeAsString, body);

        switch (code) {
            case 400:
                verifyAndNotify(body, code, null, true, header);
                break;

            case 401:
                verifier.verify(appId, header, data, false);
                listener.onUnauthorized();
                break;

            case 403:
                // 403 verifies, reports the forbidden resource string, and then also calls
                // onForbidden.
                verifyAndNotify(body, code, resources.getString(StringRes2.forbiddenError), false, header);
                listener.onForbidden();
                break;

            // These two codes call onRestricted without verifying the signature.
            case 451: // unavailable for legal reasons
            case 449: // retry with
                listener.onRestricted();
                break;

            case 500:
                verifyAndNotify(body, code, null, true, header);
                break;

            default:
                verifyAndNotify(body, code, null, false, header);
                break;
        }

        if (password != null) {
            password = CharArrayUtils.wipe(password);
        }
    }

    /**
     * ErrorCodes.fromThrowable maps the throwable to a string resource id, and that id is looked
     * up in resources.
     */
    private String errorMessage(Throwable exception) {
        final int error = ErrorCodes.fromThrowable(exception);

        return resources.getString(error);
    }


    public interface ApprovalListener {

        void onRestricted();
        void onApproved();
        void onResult(String error, String transactionId);
        void onUnauthorized();
        void onForbidden();
        void onDecodeError(Exception e);
        void onError(String error);
        void onException(Exception e);
        void onComplete();

    }
}
