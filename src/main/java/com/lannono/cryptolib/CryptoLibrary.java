package com.lannono.cryptolib;

import android.content.Context;
import android.text.TextUtils;

import com.lannono.core.AppCore;
import com.lannono.sdk.internal.AppIdHolder;
import com.lannono.sdk.internal.AppInitClient;
import com.lannono.sdk.internal.SignedRequestCodec;
import com.lannono.sdk.internal.ChangePinManager;
import com.lannono.sdk.internal.CryptoProvider;
import com.lannono.sdk.internal.CryptoRequestHelper;
import com.lannono.sdk.internal.DigestProvider;
import com.lannono.sdk.internal.HqSiteHolder;
import com.lannono.sdk.internal.PinReactivationClient;
import com.lannono.sdk.internal.RequestEncryptor;
import com.lannono.sdk.internal.TransactionDecryptor;

/**
 * Entry point of the crypto library: one {@link CryptoLib} engine over one {@link KeyStorage}, and the SDK's
 * wrappers around the engine, each of which takes the engine in its constructor.
 */
public class CryptoLibrary {

    private static CryptoLibrary instance;

    private final KeyStorage keyStorage;
    private final CryptoLib cryptoLib;

    private HqSiteHolder hqSiteHolder;
    private CryptoProvider cryptoProvider;
    private RequestEncryptor requestEncryptor;
    private CryptoRequestHelper cryptoRequestHelper;
    private PinReactivationClient pinReactivationClient;
    private TransactionDecryptor transactionDecryptor;
    private DigestProvider cipher;
    private AppIdHolder appIdHolder;
    private ChangePinManager pinOperations;
    private AppInitClient appInitClient;
    private SignedRequestCodec signedRequestCodec;

    CryptoLibrary(Context context) {
        this.keyStorage = new KeyStorage(context);
        this.cryptoLib = new CryptoLib(keyStorage);
    }

    public static synchronized CryptoLibrary getInstance() {
        if (instance == null) {
            instance = new CryptoLibrary(AppCore.getContext());
        }
        return instance;
    }

    public KeyStorage getKeyStorage() {
        return keyStorage;
    }

    /** Checks response hashes and seals the PIN for a verification request. */
    public synchronized HqSiteHolder getHqSiteHolder() {
        if (hqSiteHolder == null) {
            hqSiteHolder = new HqSiteHolder(cryptoLib);
        }
        return hqSiteHolder;
    }

    /**
     * Checks and hashes the HQ's own data (the SDK config and its stored copy) under the HQ site key, which holds
     * before any session exists.
     */
    public HqSiteHolder getHqConfigHolder() {
        return new HqSiteHolder(cryptoLib, AppCore.getHqSiteKey());
    }

    /** Hashes, key derivation and request signatures (the device key). */
    public synchronized CryptoProvider getCryptoProvider() {
        if (cryptoProvider == null) {
            cryptoProvider = new CryptoProvider(cryptoLib);
        }
        return cryptoProvider;
    }

    /** Encrypts request bodies for the backend. */
    public synchronized RequestEncryptor getRequestEncryptor() {
        if (requestEncryptor == null) {
            requestEncryptor = new RequestEncryptor(cryptoLib);
        }
        return requestEncryptor;
    }

    /** The key refresh requests and responses. */
    public synchronized CryptoRequestHelper getCryptoRequestHelper() {
        if (cryptoRequestHelper == null) {
            cryptoRequestHelper = new CryptoRequestHelper(cryptoLib);
        }
        return cryptoRequestHelper;
    }

    /** The PIN verification of a reactivation. */
    public synchronized PinReactivationClient getPinReactivationClient() {
        if (pinReactivationClient == null) {
            pinReactivationClient = new PinReactivationClient(cryptoLib);
        }
        return pinReactivationClient;
    }

    /** Decrypts the transactions pushed by the backend and signs their approval. */
    public synchronized TransactionDecryptor getTransactionDecryptor() {
        if (transactionDecryptor == null) {
            transactionDecryptor = new TransactionDecryptor(cryptoLib);
        }
        return transactionDecryptor;
    }

    /** Decrypts the records that the backend keeps sealed for this device. */
    public synchronized DigestProvider getCipher() {
        if (cipher == null) {
            cipher = new DigestProvider(cryptoLib);
        }
        return cipher;
    }

    /** The PIN reset requests and responses. */
    public synchronized AppIdHolder getAppIdHolder() {
        if (appIdHolder == null) {
            appIdHolder = new AppIdHolder(cryptoLib);
        }
        return appIdHolder;
    }

    /** The PIN change requests. */
    public synchronized ChangePinManager getPinOperations() {
        if (pinOperations == null) {
            pinOperations = new ChangePinManager(cryptoLib);
        }
        return pinOperations;
    }

    /** Builds the app init request and takes the backend's keys. */
    public synchronized AppInitClient getAppInitClient() {
        if (appInitClient == null) {
            appInitClient = new AppInitClient(cryptoLib);
        }
        return appInitClient;
    }

    /** Seals the registration request and keeps the registration that the backend answers. */
    public synchronized SignedRequestCodec getSignedRequestCodec() {
        if (signedRequestCodec == null) {
            signedRequestCodec = new SignedRequestCodec(cryptoLib);
        }
        return signedRequestCodec;
    }

    /** True once the backend has handed its keys and a client id to this device. */
    public boolean isInitialized() {
        return cryptoLib.isInitialized();
    }

    /** True when a request for the site may not go out yet: its server locker key has not been fetched. */
    public boolean isRejected(String siteId) {
        cryptoLib.verify();
        return TextUtils.isEmpty(siteId) ? cryptoLib.needToGetServerLockerKey()
                : cryptoLib.needToGetServerLockerKeyForSite(siteId);
    }
}
