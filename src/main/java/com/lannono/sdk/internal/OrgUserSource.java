package com.lannono.sdk.internal;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the body of a transaction approval (before it is signed and encrypted by {@link TransactionResponseTask}).
 */
public class OrgUserSource {

    public Map<String, Object> createRequest(String transactionId, CipherSpec cipherSpec) {
        Map<String, Object> request = new HashMap<>();
        request.put("transactionId", transactionId);
        request.put("txUUID", cipherSpec.getTxUUID());
        request.put("adaptiveAuth", cipherSpec.isAdaptiveAuth());
        return request;
    }
}
