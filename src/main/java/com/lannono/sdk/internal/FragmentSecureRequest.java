/*
 * Starts a PIN-change request tied to a fragment. fetch checks that the fragment is still
 * attached, clears the stored server locker key, and hands a SecureCallback, a tag and the siteKey
 * text to the inherited invoke. When the result arrives, SecureCallback forwards certHash, the
 * returned value and its held collaborators to submitPin. If the fragment is gone or the value is
 * empty, it reports onFailure to the listener instead. flowCounter and flowSeed are static, so
 * every instance and the nested callback share and update them.
 */
package com.lannono.sdk.internal;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.lannono.cryptolib.CryptoLibrary;

import java.lang.ref.WeakReference;

public final class FragmentSecureRequest extends FragmentTask {
    // Counters that drive the opaque branch conditions.
    private static int flowCounter;
    private static char[] keyChars;
    /**
     * Holds the canonical class name; fetch uses it as the tag prefix and getClassName returns it.
     */
    private static final String className;
    /**
     * Fixed text passed as the last argument to invoke on every fetch.
     */
    private static String siteKey;
    private static int flowSeed;

    static {
        flowSeed = 1;
        initKeyChars();
        className = FragmentSecureRequest.class.getCanonicalName();
        siteKey = "Request to set the new PIN";
        int i = flowCounter + 119;
        flowSeed = i % 128;
        if (i % 2 == 0) {
            ((FragmentSecureRequest) null).superHashCode();
        }
    }

    public FragmentSecureRequest(Fragment fragment, Object obj) {
        super(fragment, obj);
    }

    // Decodes a string from keyChars: copies a slice, optionally unfolds it with the
    // flag bytes, then rotates, reverses and shifts it.
    private static String decode(int[] params, String flags, boolean reverse) {
        try {
            byte[] flagBytes = flags != null ? flags.getBytes("") : null;
            String result;
            synchronized (DecodeState.lock) {
                int offset = params[0];
                int length = params[1];
                int shift = params[2];
                int rotation = params[3];
                char[] chars = new char[length];
                System.arraycopy(keyChars, offset, chars, 0, length);
                if (flagBytes != null) {
                    char[] unfolded = new char[length];
                    DecodeState.position = 0;
                    char previous = '\0';
                    while (true) {
                        int index = DecodeState.position;
                        if (index >= length) {
                            break;
                        }
                        if (flagBytes[index] == 1) {
                            unfolded[index] = (char) ((chars[index] << 1) + 1 - previous);
                        } else {
                            unfolded[index] = (char) ((chars[index] << 1) - previous);
                        }
                        previous = unfolded[index];
                        DecodeState.position = index + 1;
                    }
                    chars = unfolded;
                }
                if (rotation > 0) {
                    char[] copy = new char[length];
                    System.arraycopy(chars, 0, copy, 0, length);
                    int split = length - rotation;
                    System.arraycopy(copy, 0, chars, split, rotation);
                    System.arraycopy(copy, rotation, chars, 0, split);
                }
                if (reverse) {
                    char[] reversed = new char[length];
                    DecodeState.position = 0;
                    while (true) {
                        int index = DecodeState.position;
                        if (index >= length) {
                            break;
                        }
                        reversed[index] = chars[length - index - 1];
                        DecodeState.position = index + 1;
                    }
                    chars = reversed;
                }
                if (shift > 0) {
                    DecodeState.position = 0;
                    while (true) {
                        int index = DecodeState.position;
                        if (index >= length) {
                            break;
                        }
                        chars[index] -= shift;
                        DecodeState.position = index + 1;
                    }
                }
                result = new String(chars);
            }
            return result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns className and, as a side effect, overwrites flowCounter twice from flowSeed.
     */
    static String getClassName() {
        int seed = flowSeed;
        flowCounter = (seed + 11) % 128;
        String name = className;
        int next = seed + 115;
        flowCounter = next % 128;
        if (next % 2 != 0) {
            int trap = 97 / 0;
            return name;
        }
        return name;
    }

    static void initKeyChars() {
        keyChars = new char[]{};
    }

    public final void fetch(BaseLoader baseLoader, char[] certHash, ReflectiveApiClient reflectiveApiClient, AppIdHolder appIdHolder, HashVerifier hashVerifier, ReflectiveApiClient.ChangePinListener changePinListener) {
        flowCounter = (flowSeed + 23) % 128;
        // fragmentRef holds the fragment weakly, so it can be null once collected; isAdded also
        // rejects a fragment that still exists but is detached.
        Fragment fragment = fragmentRef.get();
        if (fragment != null && fragment.isAdded()) {
            // The key is cleared before the request starts, so it stays cleared even when the
            // request later fails or never reports back.
            CryptoLibrary.getInstance().getKeyStorage().clearServerLockerKey();
            StringBuilder stringBuilder = new StringBuilder();
            // Builds a tag of the form "<canonical class name>: ResetPinDao".
            stringBuilder.append(className);
            stringBuilder.append(": ");
            stringBuilder.append("ResetPinDao");
            // Returning here skips the counter update that belongs only to the detached path.
            invoke(new SecureCallback(fragmentRef, baseLoader, certHash, reflectiveApiClient, appIdHolder, hashVerifier, changePinListener), stringBuilder.toString(), siteKey);
            return;
        }
        "Fragment is not added anymore".intern();
        // On the detached path nothing is invoked and the listener is never notified; only
        // flowCounter changes.
        flowCounter = (flowSeed + 105) % 128;
    }

    /**
     * Because T is inferred as an unchecked type at each call site, any Throwable, including a
     * checked one, is rethrown without wrapping or declaring it. The RuntimeException return type
     * lets callers write throw so the compiler sees the branch end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Keeps the PIN-change inputs until the fragment task produces its string result, then either
     * submits the PIN or reports failure.
     */
    static final class SecureCallback extends FragmentTask.UiCallback {
        private final char[] certHash;
        private final ReflectiveApiClient certHashCallback;
        private final AppIdHolder challengeToken;
        private final HashVerifier pinChangeVerifier;
        private final ReflectiveApiClient.ChangePinListener changePinListener;

        SecureCallback(WeakReference<Fragment> weakReference, BaseLoader baseLoader, char[] certHash, ReflectiveApiClient reflectiveApiClient, AppIdHolder appIdHolder, HashVerifier hashVerifier, ReflectiveApiClient.ChangePinListener changePinListener) {
            super(weakReference, baseLoader);
            this.certHash = certHash;
            this.certHashCallback = reflectiveApiClient;
            this.challengeToken = appIdHolder;
            this.pinChangeVerifier = hashVerifier;
            this.changePinListener = changePinListener;
        }

        @Override
        protected final void onResult(Fragment fragment, String value) {
            // Both conditions are needed. A detached fragment and a null or empty value each lead
            // to onFailure instead of submitPin.
            if (fragment.isAdded() && !TextUtils.isEmpty(value)) {
                this.certHashCallback.submitPin(this.certHash, value, this.challengeToken, this.pinChangeVerifier, this.changePinListener);
                return;
            }
            // The returned name is discarded; only flowCounter is affected.
            FragmentSecureRequest.getClassName();
            this.changePinListener.onFailure();
        }
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
