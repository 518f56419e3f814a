package com.lannono.sdk.internal;

/** Marks the transaction models that the backend sends (CipherSpec, Transaction). */
public interface TransactionSpec {
}
