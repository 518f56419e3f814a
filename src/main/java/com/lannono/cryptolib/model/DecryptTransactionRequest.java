package com.lannono.cryptolib.model;

public class DecryptTransactionRequest {
    private final byte[] data;
    private final String transactionId;

    public DecryptTransactionRequest(String transactionId, byte[] data) {
        this.transactionId = transactionId;
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public String getTransactionId() {
        return transactionId;
    }
}
