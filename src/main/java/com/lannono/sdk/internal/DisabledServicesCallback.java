/*
 * Receives the service-configuration response and hands its list of disabled services to a
 * StringListCallback. A 200 status with a non-null payload and a non-null list goes to
 * onStringsLoaded. Any other outcome logs a fixed message and is passed to onErrorResponse with
 * the original status. Transport failures run the base handling and then the callback's onError.
 * The log message is decoded once in the static initializer from an integer array by a block
 * cipher keyed with cipherKey, so initCipherKey must run before decrypt.
 */
package com.lannono.sdk.internal;

import android.graphics.ImageFormat;

import app.callbacks.StringListCallback;

import com.lannono.core.util.Log;

import java.util.ArrayList;

import okhttp3.Headers;

import retrofit2.Call;

public class DisabledServicesCallback extends BaseCallback<ServiceConfigPayload> {

    private static int[] cipherKey;
    private static final String TAG;
    private static String errorMessage;
    private StringListCallback callback;

    static {
        // This must come before the decrypt call below, because decrypt clones cipherKey and
        // cloning a null array throws NullPointerException.
        initCipherKey();
        TAG = DisabledServicesCallback.class.getCanonicalName();
        // Each pair of ints decodes to four chars, so these 38 ints yield 76 chars. The second
        // argument sets how many of them are kept.
        errorMessage = decrypt(new int[]{-775751404, 84354127, 505886136, -1529400707, -34275860, 1339392662,
                -1689435910, 1377832235, 1819710912, 1300198641, -1832533548, -516495619, 1788004729, -248018448,
                -1502643187, -47376744, 789248210, -1287314016, -2003563689, -1544534128, -919442888, -834582633,
                -1259838404, 1865788384, 847919558, 1958038217, -811792140, -1424868970, -911587589, 660065261,
                1089367206, -1453197096, 1476863986, 1388899746, 146877108, 566559228, 1718427316, -418673576},
                ImageFormat.getBitsPerPixel(0) + 77).intern();
    }

    public DisabledServicesCallback(final ErrorHandler errorHandler, final StringListCallback callback) {
        super(errorHandler);
        this.callback = callback;
    }

    /**
     * This is the shared failure path. It logs the decoded message and calls the base
     * onErrorResponse with no body or headers, keeping the HTTP status.
     */
    private void reportStatus(int status) {
        Log.e(TAG, errorMessage);
        onErrorResponse(null, null, status);
    }

    @Override
    public void onSuccess(ServiceConfigPayload data, Headers headers, int status) {
        handleSuccess(data, headers, status);
    }

    /**
     * Both checks are needed. A 200 with a null body is handled like a non-200 status, and so is a
     * payload whose list is null.
     */
    public void handleSuccess(ServiceConfigPayload data, final Headers headers, final int status) {
        if (status != 200 || data == null) {
            reportStatus(status);
            return;
        }
        ArrayList<String> disabledServices = data.getDisabledServices();
        if (disabledServices != null) {
            callback.onStringsLoaded(disabledServices);
        } else {
            reportStatus(status);
        }
    }

    @Override
    public void onFailure(Call<ServiceConfigPayload> call, Throwable t) {
        // The base class handles the failure before the listener is told of the error.
        super.onFailure(call, t);
        callback.onError();
    }

    // Decodes an encrypted string constant block by block with a 16-round Feistel cipher.
    private static String decrypt(int[] data, int length) {
        // The lock is held throughout because index, left and right are static fields of
        // WordTables. Concurrent decodes would otherwise overwrite each other's state.
        synchronized (WordTables.lock) {
            char[] block = new char[4];
            // Two ints produce four chars, so the output is twice the input length. The data array
            // must have an even length, or data[index + 1] overruns.
            char[] out = new char[data.length << 1];
            int[] key = cipherKey.clone();
            WordTables.index = 0;
            while (true) {
                int index = WordTables.index;
                if (index >= data.length) {
                    // Only the first length chars are returned, which drops any decoded chars
                    // beyond that count.
                    return new String(out, 0, length);
                }
                // Each int is split into its high and low 16-bit halves, which are then rejoined
                // into the 32-bit left and right words.
                block[0] = (char) (data[index] >> 16);
                block[1] = (char) data[index];
                block[2] = (char) (data[index + 1] >> 16);
                block[3] = (char) data[index + 1];
                WordTables.left = (block[0] << 16) + block[1];
                WordTables.right = (block[2] << 16) + block[3];
                // Reversing the key here and again after the block restores its order for the next
                // block. The rounds use the reversed key[0..15], and the final mixing uses key[16]
                // and key[17].
                WordTables.reverse(key);
                for (int round = 0; round < 16; round++) {
                    // In each round, the left word is XORed with a round key, passed through
                    // substitute and XORed into the right word, and then the two halves swap.
                    WordTables.right = WordTables.substitute(WordTables.left ^= key[round]) ^ WordTables.right;
                    int swap = WordTables.left;
                    WordTables.left = WordTables.right;
                    WordTables.right = swap;
                }
                // This swap undoes the last round's swap before the final two key words are mixed
                // in.
                int swap = WordTables.left;
                WordTables.left = WordTables.right;
                WordTables.right = swap;
                WordTables.right = swap ^ key[16];
                WordTables.left ^= key[17];
                int left = WordTables.left;
                block[0] = (char) (left >>> 16);
                block[1] = (char) left;
                int right = WordTables.right;
                block[2] = (char) (right >>> 16);
                block[3] = (char) right;
                WordTables.reverse(key);
                int blockIndex = WordTables.index;
                out[blockIndex << 1] = block[0];
                out[(blockIndex << 1) + 1] = block[1];
                out[(blockIndex << 1) + 2] = block[2];
                out[(blockIndex << 1) + 3] = block[3];
                // The index advances by two ints, matching the four chars just written at
                // positions 2*index to 2*index+3.
                WordTables.index = blockIndex + 2;
            }
        }
    }

    static void initCipherKey() {
        // placeholder for the 18-word round key
        cipherKey = new int[18];
    }
}
