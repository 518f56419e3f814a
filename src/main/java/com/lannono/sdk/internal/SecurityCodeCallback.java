/*
 * Receives the outcome of a secure request for a security code. Failure and an error result both
 * hide the "REQUEST_SECURITY_CODE" progress and then notify the listener. Success registers the
 * stored token with PushFilter and runs StorageCheckTask. Its boolean answer, handled in
 * ValidationCallback, decides whether domains are fetched or the trace sink is told of success
 * straight away.
 */
package com.lannono.sdk.internal;

import com.lannono.core.AppCore;
import com.lannono.core.ui.fragment.dialog.ProgressIndicator;

public class SecurityCodeCallback implements SecureRequestLauncher.ResultCallback {
    private final SecurityCodeListener listener;
    private final Object token;
    private final ValidationCallback validationCallback;

    public SecurityCodeCallback(DomainFetchCallback.Listener traceSink, Object token, SecurityCodeListener listener) {
        this.listener = listener;
        this.validationCallback = new ValidationCallback(traceSink);
        this.token = token;
    }

    /**
     * Hides the "REQUEST_SECURITY_CODE" progress and then calls onSecurityCodeRequested; onFailure
     * routes here.
     */
    public void getBaseUrl() {
        ProgressIndicator.Factory.getInstance().hide("REQUEST_SECURITY_CODE");
        this.listener.onSecurityCodeRequested();
    }

    @Override
    public void onFailure() {
        getBaseUrl();
    }

    /**
     * The result string goes unchanged to the listener as its error message.
     */
    @Override
    public void onResult(String result) {
        ProgressIndicator.Factory.getInstance().hide("REQUEST_SECURITY_CODE");
        this.listener.onError(result);
    }

    @Override
    public void onSuccess() {
        // The token is registered before the storage check starts. onSuccess does not hide the
        // progress indicator itself.
        PushFilter.registerToken(this.token);
        StorageCheckTask.check(this.validationCallback);
    }

    static class ValidationCallback implements ResultConsumer<Boolean> {
        private final DomainFetchCallback.Listener traceSink;

        ValidationCallback(DomainFetchCallback.Listener traceSink) {
            this.traceSink = traceSink;
        }

        /**
         * When true, the domains request gets the same trace sink, so DomainFetchCallback reports
         * to it; when false, the sink hears onSuccess at once. A null status throws
         * NullPointerException on unboxing.
         */
        public void accept(Boolean status) {
            if (status) {
                DomainsRepository repository = new ApiClientFactory().createDomainsRepository();
                repository.requestDomains(new DomainFetchCallback(
                                this.traceSink,
                                AppCore.getApiErrorHandler()
                        )
                );
                return;
            }
            this.traceSink.onSuccess();
        }
    }

    public interface SecurityCodeListener {
        void onError(String message);

        void onSecurityCodeRequested();
    }
}
