package com.lannono.sdk.internal;

import android.content.Context;

import com.lannono.core.util.integrity.RootCheck;
import com.lannono.cryptolib.CryptoLibrary;

public class SecureRequestLauncher {
    private final CryptoLibrary cryptoLibrary;
    private final ErrorHandler errorHandler;
    private final Context context;
    private final Object lock;
    private final CertHashChecker certHashChecker;
    private final RootCheck rootCheck;

    public SecureRequestLauncher(Context context, CryptoLibrary cryptoLibrary, ErrorHandler errorHandler,
                                Object lock, CertHashChecker certHashChecker, RootCheck rootCheck) {
        this.cryptoLibrary = cryptoLibrary;
        this.errorHandler = errorHandler;
        this.lock = lock;
        this.context = context;
        this.certHashChecker = certHashChecker;
        this.rootCheck = rootCheck;
    }

    public void launch(ResultCallback callback, String transactionDetails) {
        CryptoFetchTask.start(cryptoLibrary, context, callback, transactionDetails, lock, errorHandler, certHashChecker, rootCheck);
    }

    public interface ResultCallback {
        void onSuccess();
        void onResult(String transactionDetails);
        void onFailure();
    }
}
