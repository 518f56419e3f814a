/*
 * Runs the char-array input through the codec's encodeRequest on a background thread, then hands
 * the result to the callback on the main thread. The static start method is the only way to create
 * and run the task. The input array is wiped after the codec call whether or not it succeeds. A
 * null or empty result is reported as onFailure.
 */
package com.lannono.sdk.internal;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.lannono.core.util.Log;

import java.security.GeneralSecurityException;

public class DecryptTask extends AsyncTask {
    private static final String TAG = DecryptTask.class.getCanonicalName();
    private final DecryptCallback callback;
    private final SignedRequestCodec codec;
    /**
     * Not final because decrypt replaces it with the wiped array once the codec call returns or
     * throws.
     */
    private char[] input;

    public interface DecryptCallback {
        void onFailure();

        void onSuccess(String str);
    }

    private DecryptTask(SignedRequestCodec signedRequestCodec, char[] cArr, DecryptCallback decryptCallback) {
        this.codec = signedRequestCodec;
        this.input = cArr;
        this.callback = decryptCallback;
    }

    private void deliver(String str) {
        if (!TextUtils.isEmpty(str)) {
            this.callback.onSuccess(str);
        } else {
            this.callback.onFailure();
        }
    }

    public static void start(SignedRequestCodec signedRequestCodec, char[] cArr, DecryptCallback decryptCallback) {
        new DecryptTask(signedRequestCodec, cArr, decryptCallback).execute(new Void[0]);
    }

    private String decrypt() {
        try {
            return this.codec.encodeRequest(this.input);
        } catch (GeneralSecurityException e) {
            Log.e(TAG, e.getMessage(), e);
            return null;
        } finally {
            this.input = CharArrayUtils.wipe(this.input);
        }
    }

    @Override // android.os.AsyncTask
    protected Object doInBackground(Object[] objArr) {
        return decrypt();
    }

    @Override // android.os.AsyncTask
    protected void onPostExecute(Object obj) {
        deliver((String) obj);
    }
}
