/*
 * Starts a PIN change from a fragment. changePin builds a ChangePinRequest, wipes both PIN arrays,
 * and passes a PinChangeCallback and two static tags to invoke. When the callback's onResult runs,
 * it submits the captured request through the API client with the inherited loader. The static
 * block sets the tags with decrypt, which reads xorKey, so initXorKey runs first.
 */
package com.lannono.sdk.internal;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.AndroidCharacter;

import com.lannono.cryptolib.CryptoLibrary;
import com.lannono.cryptolib.model.ChangePinRequest;

import java.lang.ref.WeakReference;
import java.security.GeneralSecurityException;

/** Runs a PIN change for a fragment. */

public final class PinChangeFragment extends FragmentTask {

    private static String tag;
    private static String fallbackTag;

    public PinChangeFragment(final Fragment fragment, final Object serviceCallbacks) {
        super(fragment, serviceCallbacks);
    }

    public final void changePin(final BaseLoader baseLoader, final char[] oldPin, final char[] newPin,
                                final CryptoLibrary cryptoLibrary, final ReflectiveApiClient apiClient)
            throws GeneralSecurityException {
        final ChangePinRequest request = cryptoLibrary.getPinOperations().createChangePinRequest(oldPin, newPin);
        // The caller's arrays are cleared once the request exists, so they hold no PIN after
        // changePin returns.
        CharArrayUtils.wipe(oldPin);
        CharArrayUtils.wipe(newPin);
        invoke(new PinChangeCallback(fragmentRef, baseLoader, apiClient, request), tag, fallbackTag);
    }

    static class PinChangeCallback extends FragmentTask.UiCallback {
        private final ReflectiveApiClient apiClient;
        private final ChangePinRequest request;

        PinChangeCallback(WeakReference<Fragment> fragment, BaseLoader baseLoader, final ReflectiveApiClient apiClient, final ChangePinRequest request) {
            super(fragment, baseLoader);
            this.apiClient = apiClient;
            this.request = request;
        }
        @Override
        protected void onResult(Fragment fragment, String value) {
            // The value argument is ignored; only the request captured at construction is sent.
            apiClient.changePin(request, loader);
        }
    }
    private static long xorKey;

    static {
        initXorKey();
        // getMirror returns '0' unchanged because digits have no mirror form, so the multiplier is
        // 29965 - 48 = 29917.
        tag = decrypt("", 29965 - AndroidCharacter.getMirror('0')).intern();
        long elapsedRealtime = SystemClock.elapsedRealtime();
        // The sign of elapsedRealtime is subtracted, so a positive uptime gives a multiplier of
        // 18440 - 1 = 18439.
        fallbackTag = decrypt("", 18440 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1)).intern();
    }

    private static String decrypt(String encoded, int multiplier) {
        char[] data = (char[]) (encoded != null ? encoded.toCharArray() : encoded);
        synchronized (XorState.lock) {
            XorState.multiplier = multiplier;
            char[] result = new char[data.length];
            XorState.index = 0;
            while (XorState.index < data.length) {
                // Multiplication binds tighter than XOR, so each char is XORed with multiplier *
                // index and with xorKey, and the long result is narrowed to its low 16 bits. The
                // shared index and multiplier are static, which is why the loop holds
                // XorState.lock.
                result[XorState.index] = (char) (int) (data[XorState.index] ^ XorState.multiplier * XorState.index ^ xorKey);
                XorState.index++;
            }
            return new String(result);
        }
    }

    static void initXorKey() {
        xorKey = -6999670531388520478L;
    }

}
