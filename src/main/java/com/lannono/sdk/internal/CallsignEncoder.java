/*
 * Turns a phone number into a callsign with a CallsignClient and passes the result or the failure
 * to a CallsignCallback, synchronously on the calling thread. The nested callback classes each
 * chain a successful encoding into a next step: sending it with a status callback, submitting it
 * with the SDK id as a pair, or reactivating with it. Each sends an encoding failure down its own
 * error path.
 */
package com.lannono.sdk.internal;

import app.ids.StringRes2;
import app.callbacks.FlagCallback;

import com.lannono.core.AppCore;

import java.io.UnsupportedEncodingException;

public class CallsignEncoder {
    private static final String TAG = "com.lannono.sdk.internal.RobXHRT8u75qQub";

    public interface CallsignCallback {
        void onSuccess(String callsign);

        void onError();
    }

    private final CallsignClient client;

    public CallsignEncoder(CallsignClient client) {
        this.client = client;
    }

    /**
     * Only UnsupportedEncodingException becomes onError; any other exception from the client
     * reaches the caller, and no callback runs.
     */
    public void encode(String phoneNumber, CallsignCallback callback) {
        try {
            callback.onSuccess(client.encode(phoneNumber));
        } catch (UnsupportedEncodingException e) {
            "unable to encode callsign: ".concat(String.valueOf(phoneNumber));
            callback.onError();
        }
    }

    /**
     * On success, the callsign is sent together with the stored response and status callback. On
     * failure, only notifyCallback runs, and the response object is not used.
     */
    public static class ForwardingCallback implements CallsignCallback {
        private final CallsignSender sender;
        private final PhoneNumberResponse phoneNumberResponse;
        private final StatusCodeCallback statusCodeCallback;

        public ForwardingCallback(CallsignSender sender, PhoneNumberResponse phoneNumberResponse, StatusCodeCallback statusCodeCallback) {
            this.sender = sender;
            this.phoneNumberResponse = phoneNumberResponse;
            this.statusCodeCallback = statusCodeCallback;
        }

        @Override
        public void onSuccess(String callsign) {
            sender.send(callsign, phoneNumberResponse, statusCodeCallback);
        }

        @Override
        public void onError() {
            statusCodeCallback.notifyCallback();
        }
    }

    /**
     * Pairs the callsign with the current SDK id from AppCore. On failure the listener gets a
     * localized message from string resources, which needs AppCore's context.
     */
    public static class ServiceCallback implements CallsignCallback {
        private final ApiService apiService;
        private final ToggleResponseHandler toggleResponseHandler;
        private final FlagCallback flagCallback;

        public ServiceCallback(ApiService apiService, ToggleResponseHandler toggleResponseHandler, FlagCallback flagCallback) {
            this.apiService = apiService;
            this.toggleResponseHandler = toggleResponseHandler;
            this.flagCallback = flagCallback;
        }

        @Override
        public void onSuccess(String callsign) {
            apiService.submitPair(callsign, AppCore.getSdkId(), toggleResponseHandler);
        }

        @Override
        public void onError() {
            flagCallback.onError(AppCore.getContext().getString(StringRes2.callsign_encoding_error));
        }
    }

    /**
     * Success passes the callsign and the availability callback to the sender's reactivate.
     * Failure goes to the authentication result handler instead, so the availability callback is
     * never called.
     */
    public static class ReactivateCallback implements CallsignCallback {
        private final CallsignSender sender;
        private final AvailableReactivateCallback availableCallback;
        private final AuthenticationResultHandler reactivationHandler;

        public ReactivateCallback(CallsignSender sender, AvailableReactivateCallback availableCallback, AuthenticationResultHandler reactivationHandler) {
            this.sender = sender;
            this.availableCallback = availableCallback;
            this.reactivationHandler = reactivationHandler;
        }

        @Override
        public void onSuccess(String callsign) {
            sender.reactivate(callsign, availableCallback);
        }

        @Override
        public void onError() {
            reactivationHandler.handle();
        }
    }
}
