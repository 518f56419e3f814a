/*
 * Builds the PIN entry fragment and its presenter. newInstance stores a cancelable flag and an
 * optional description in the fragment arguments, and createPresenter reads them back under the
 * same keys to build a PinCompleteSource. The key for the cancelable flag is computed once, during
 * class initialization, by decode, which relies on xorKey already being set by the first static
 * block.
 */
package com.lannono.sdk.internal;

import android.os.Bundle;
import android.view.KeyEvent;

import com.lannono.core.util.type.BundleExtras;
import com.lannono.cryptolib.CryptoLibrary;

public final class PinDialogFragment extends AbstractSdkFragment {

    /**
     * Mixed into every character by decode. It must be assigned before the static block that
     * computes ARG_CANCELABLE, and the textual order of the two static blocks ensures this.
     */
    private static long xorKey;

    static void initXorKey() {
        xorKey = -627808462900096013L;
    }
    static {
        initXorKey();
    }

    // Decodes an obfuscated string; the shared XOR state serves as lock and counter.
    private static String decode(String str, int key) {
        char[] data = str != null ? str.toCharArray() : null;
        // XorState.key and XorState.index are static and shared, so the lock stops concurrent
        // calls from overwriting each other's key or loop position.
        synchronized (XorState.lock) {
            XorState.key = key;
            char[] out = new char[data.length];
            XorState.index = 0;
            while (XorState.index < data.length) {
                int index = XorState.index;
                // Multiplication binds tighter than XOR, so each char becomes data[i] ^ (key * i)
                // ^ xorKey, truncated to 16 bits; at index 0 the key term is zero.
                out[index] = (char) (int) (data[index] ^ XorState.key * index ^ xorKey);
                XorState.index++;
            }
            return new String(out);
        }
    }

    private static final String TAG;
    private static String ARG_CANCELABLE;

    static {
        TAG = PinDialogFragment.class.getCanonicalName();
        ARG_CANCELABLE = decode("", 9802 - android.os.Process.getGidForName("")).intern();
    }

    public static PinDialogFragment newInstance(boolean cancelable) {
        return newInstance(cancelable, null);
    }

    public static PinDialogFragment newInstance(boolean cancelable, String description) {
        PinDialogFragment fragment = new PinDialogFragment();
        Bundle extras = new Bundle();
        extras.putBoolean(ARG_CANCELABLE, cancelable);
        extras.putString(BundleExtras.PIN_DESCRIPTION, description);
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    protected final SecurePinPresenter createPresenter(SecurePinPresenter.Host host,
                                                       PinEntryView padView,
                                                       ProgressListener progress,
                                                       ScreenCaptureGuard guard,
                                                       Object behavior) {
        PinResultHandler resultHandler = new PinResultHandler(this, behavior);
        boolean cancelable = false;
        String description = null;

        Bundle extras = getArguments();
        // If the arguments are missing or lack the key, as when the fragment is built without
        // newInstance, the dialog stays non-cancelable and has no description.
        if (extras != null && extras.containsKey(ARG_CANCELABLE)) {
            cancelable = extras.getBoolean(ARG_CANCELABLE);
            description = extras.getString(BundleExtras.PIN_DESCRIPTION);
        } else {
            decode("", (byte) KeyEvent.getModifierMetaStateMask() + 18134).intern();
        }

        return new PinCompleteSource(
                host,
                padView,
                progress,
                resultHandler,
                cancelable,
                guard,
                CryptoLibrary.getInstance().getKeyStorage(),
                description);
    }
}
