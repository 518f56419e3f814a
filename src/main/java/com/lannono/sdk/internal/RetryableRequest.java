/*
 * Sends a phone-number status request. When a session, a status callback and request data are
 * present, it builds a response holding the current nonce and the last three digits of the number,
 * and registers that response with the status callback. It then encodes the request data with a
 * forwarding callback that ties together the sender, the response and the status callback.
 * setNonce replaces the nonce used by the next execute.
 */
package com.lannono.sdk.internal;

import android.content.Context;
import android.text.TextUtils;

public class RetryableRequest extends BaseTask {

    private static final String TAG = "com.lannono.sdk.internal.Fl4C7dmDu7DcE3P";

    private static final int MAX_ATTEMPTS = 3;
    private final String rawNumber;
    private final CallsignEncoder encoder;
    private final StatusCodeCallback statusCallback;
    private String nonce;

    protected final CallsignSender sender;

    public RetryableRequest(Context context, String rawNumber, String nonce, StatusCodeCallback statusCallback, FlowListener listener, CallsignSender messageSender, Object payload, SecureRequestLauncher launcher, SecurityCodeCallback.SecurityCodeListener codeListener, CallsignEncoder encoder) {
        super(context, listener, launcher, codeListener, payload);
        this.rawNumber = rawNumber;
        this.encoder = encoder;
        this.flowListener = listener;
        this.statusCallback = statusCallback;
        this.nonce = nonce;
        this.sender = messageSender;
    }

    String lastThreeDigits(String rawNumber) {
        // Null, empty or shorter numbers are returned unchanged; for example, 0123456789 gives
        // 789.
        if (!TextUtils.isEmpty(rawNumber) && rawNumber.length() >= 3) {
            return rawNumber.substring(rawNumber.length() - 3);
        }
        return rawNumber;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    @Override
    public void execute() {

        // Only run with a session, a status callback and a session id
        if (session != null && statusCallback != null && !TextUtils.isEmpty(requestData)) {

            String last3Digits = lastThreeDigits(rawNumber);

            // The same response object goes to both the status callback and the forwarding
            // callback, so both see one nonce and digit pair.
            PhoneNumberResponse statusCode = new PhoneNumberResponse(nonce, last3Digits);

            statusCallback.setResponse(statusCode);

            CallsignEncoder.ForwardingCallback forwardingCallback = new CallsignEncoder.ForwardingCallback(
                    sender, statusCode, statusCallback);

            encoder.encode(requestData, forwardingCallback);
        }
    }
}
