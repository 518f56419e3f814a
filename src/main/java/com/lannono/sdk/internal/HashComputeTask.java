package com.lannono.sdk.internal;

import android.os.AsyncTask;

import com.lannono.core.util.Log;
import com.lannono.cryptolib.model.RequestWithHash;

import java.security.GeneralSecurityException;

public final class HashComputeTask extends AsyncTask {
    private static final String TAG = HashComputeTask.class.getCanonicalName();

    private CryptoRequestHelper helper;
    private String alias;
    private final char[] password;
    private ResultSender resultSender;
    private HashCallback hashCallback;
    private String salt;

    public HashComputeTask(CryptoRequestHelper helper, String alias, char[] password,
                           ResultSender resultSender, HashCallback hashCallback, String salt) {
        this.helper = helper;
        this.alias = alias;
        this.password = password;
        this.resultSender = resultSender;
        this.hashCallback = hashCallback;
        this.salt = salt;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        RequestWithHash requestWithHash = null;
        try {
            requestWithHash = helper.initRequest(password, alias, salt);
        } catch (GeneralSecurityException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return requestWithHash;
    }

    @Override
    protected final void onPostExecute(Object result) {
        RequestWithHash requestWithHash = (RequestWithHash) result;
        if (requestWithHash != null) {
            hashCallback.onHashComputed(requestWithHash, resultSender);
        } else {
            hashCallback.onHashFailed();
        }
    }

    public interface HashCallback {
        void onHashComputed(RequestWithHash requestWithHash, ResultSender resultSender);
        void onHashFailed();
    }

}
