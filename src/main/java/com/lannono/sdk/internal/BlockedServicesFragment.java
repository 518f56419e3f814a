/*
 * Fragment that builds a PinCodePresenter for a list of blocked service names. newInstance stores
 * the list in the fragment arguments under BundleExtras.BLOCKED_SERVICES, and createPresenter
 * reads it back, pairing it with a SessionFragmentHandler from ApiClientFactory. Static counters
 * state and sequence are updated on these calls and kept within 0 to 127. The transform helper
 * rewrites strings char by char using the static keys and a shared lock.
 */
package com.lannono.sdk.internal;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.lannono.core.util.type.BundleExtras;

import java.util.ArrayList;

public final class BlockedServicesFragment extends AbstractSdkFragment {
    private static int sequence;
    private static char key1;
    private static int key2;
    private static long key3;
    private static String errorMessage;
    private static int state;

    static {
        // sequence is still zero when this block runs, so state ends at (0 + 25) % 128 = 25.
        state = 1;
        initKeys();
        errorMessage = "Cannot instantiate presenter without blocked services";
        state = (sequence + 25) % 128;
    }

    public static BlockedServicesFragment newInstance(ArrayList<String> blockedServices) {
        BlockedServicesFragment fragment = new BlockedServicesFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(BundleExtras.BLOCKED_SERVICES, blockedServices);
        fragment.setArguments(args);
        // With state at 25, index is 82, so sequence becomes 82 and the even check returns the
        // fragment.
        int index = state + 57;
        sequence = index % 128;
        if (index % 2 == 0) {
            return fragment;
        }
        try {
            Object[] objects = null;
            int length = objects.length;
            return fragment;
        } catch (Throwable throwable) {
            throw throwable;
        }
    }

    /**
     * Returns a string as long as the first argument. Each input char is XOR-ed with a value from
     * a rolling four-slot state copied from the second and third arguments, and with the three
     * static keys. All three strings must be non-null, and the second and third must have at least
     * four chars.
     */
    private static String transform(String string, String string1, String string2, int code, char letterAbove) {
        char[] seedChars = string2 != null ? string2.toCharArray() : null;
        char[] keyChars = string1 != null ? string1.toCharArray() : null;
        char[] inputChars = string != null ? string.toCharArray() : null;
        // The loop index and last mixed char are kept in SharedState fields, so the whole pass
        // must hold SharedState.lock to keep callers from corrupting each other's state.
        synchronized (SharedState.lock) {
            char[] keyState = keyChars.clone();
            char[] seedState = seedChars.clone();
            // letterAbove and code change the starting state, so the same two strings give
            // different output for different values of these arguments.
            keyState[0] = (char) (letterAbove ^ keyState[0]);
            seedState[2] += (char) code;
            int length = inputChars.length;
            char[] output = new char[length];
            SharedState.index = 0;
            while (SharedState.index < length) {
                int index = SharedState.index;
                int carryIndex = (index + 2) % 4;
                int targetIndex = (index + 3) % 4;
                // The remainder of the product-plus-carry goes into a key slot, and its quotient
                // into a seed slot. The slot written this step is three positions ahead, modulo
                // four, of the one read.
                char mixed = SharedState.lastChar = (char) ((keyState[index % 4] * 32718 + seedState[carryIndex]) % 65535);
                seedState[targetIndex] = (char) ((keyState[targetIndex] * 32718 + seedState[carryIndex]) / 65535);
                keyState[targetIndex] = mixed;
                output[index] = (char) (int) (inputChars[index] ^ keyState[targetIndex] ^ key3 ^ key2 ^ key1);
                SharedState.index = index + 1;
            }
            return new String(output);
        }
    }

    @Override
    public final SecurePinPresenter createPresenter(SecurePinPresenter.Host delegate, PinEntryView view, ProgressListener progressListener, ScreenCaptureGuard guard, Object futureArguments) {
        // Counter update only; it has no effect on which presenter is built.
        state = (sequence + 11) % 128;
        Bundle arg = getArguments();
        // Missing arguments or a missing list both fall through to the IllegalStateException
        // below.
        if (arg != null) {
            state = (sequence + 19) % 128;
            ArrayList<String> blockedServices = arg.getStringArrayList(BundleExtras.BLOCKED_SERVICES);
            if (blockedServices != null) {
                SessionFragmentHandler controller = new ApiClientFactory().createFragmentHandler(this, futureArguments);
                return new PinCodePresenter(delegate, view, progressListener, controller, blockedServices, guard);
            }
        }
        throw new IllegalStateException(errorMessage);
    }

    /**
     * Sets the three static values that transform XORs into every output char; it runs from the
     * static initializer before errorMessage is assigned.
     */
    static void initKeys() {
        key3 = 0L;
        key1 = '\u26b4';
        key2 = 0;
    }
}
