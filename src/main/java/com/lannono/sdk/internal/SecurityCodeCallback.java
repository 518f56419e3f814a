package com.lannono.sdk.internal;

import com.lannono.core.AppCore;
import com.lannono.core.ui.fragment.dialog.ProgressIndicator;

public class SecurityCodeCallback implements SecureRequestLauncher.ResultCallback {
    private final SecurityCodeListener listener;
    private final Object token;
    private final ValidationCallback validationCallback;

    public SecurityCodeCallback(SecurityCodeRequest.Sink traceSink, Object token, SecurityCodeListener listener) {
        this.listener = listener;
        this.validationCallback = new ValidationCallback(traceSink);
        this.token = token;
    }

    public void getBaseUrl() {
        ProgressIndicator.Factory.getInstance().hide("REQUEST_SECURITY_CODE");
        this.listener.getSharedPreferences();
    }

    public void getHqSiteId(String result) {
        ProgressIndicator.Factory.getInstance().hide("REQUEST_SECURITY_CODE");
        this.listener.getHqSiteId(result);
    }

    public void getMinervaBaseUrl() {
        PushFilter.handleToken(this.token);
        StorageCheckTask.AppCore(this.validationCallback);
    }

    static class ValidationCallback implements ResultConsumer<Boolean> {
        private final SecurityCodeRequest.Sink traceSink;

        ValidationCallback(SecurityCodeRequest.Sink traceSink) {
            this.traceSink = traceSink;
        }

        public void getHqSiteId(Boolean status) {
            if (status) {
                DomainsRepository repository = new ApiClientFactory().AppCore();
                repository.getMinervaBaseUrl(new SecurityCodeRequest(
                                this.traceSink,
                                AppCore.getApiErrorHandler()
                        )
                );
                return;
            }
            this.traceSink.getHqSiteId();
        }
    }

    public interface SecurityCodeListener {
        void getHqSiteId(String securityCode);

        void getSharedPreferences();
    }
}
