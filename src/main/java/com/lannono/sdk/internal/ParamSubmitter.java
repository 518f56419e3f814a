package com.lannono.sdk.internal;

import java.util.Map;

/**
 * Hands the server locker that the backend returned to the {@link TransactionProfilingController}.
 */
class ParamSubmitter {

    static final String SERVER_LOCKER = "serverLocker";

    final TransactionProfilingController controller;
    final String tenantSessionId;
    final LockerRetryRequest retryRequest;

    ParamSubmitter(TransactionProfilingController controller, String tenantSessionId, DelayedTimeout delayedTimeout,
                   LockerRetryRequest retryRequest) {
        this.controller = controller;
        this.tenantSessionId = tenantSessionId;
        this.retryRequest = retryRequest;
    }

    void submit(Map<String, String> params) {
        String serverLocker = params.get(SERVER_LOCKER);
        if (serverLocker == null) {
            retryRequest.onSuccess(null, retryRequest.code);
            return;
        }
        controller.onResponse(serverLocker, tenantSessionId, -1, null, false);
    }
}
