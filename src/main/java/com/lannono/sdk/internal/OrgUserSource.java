package com.lannono.sdk.internal;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the body of a transaction approval (before it is signed and encrypted by {@link TransactionResponseTask}).
 */
public class OrgUserSource {

    /**
     * @param status the decision: APPROVED, DENIED or REPORT_FRAUD (TaskRunner passes the status that the
     *               transaction screen sent with the PIN)
     */
    public Map<String, Object> createRequest(String status, CipherSpec cipherSpec) {
        Map<String, Object> request = new HashMap<>();
        request.put("status", status);
        request.put("txUUID", cipherSpec.getTxUUID());
        request.put("adaptiveAuth", cipherSpec.isAdaptiveAuth());
        return request;
    }
}
