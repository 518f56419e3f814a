/*
 * Clears stored credentials. clearStore empties the TokenManager singleton and, when it is given a
 * context, saves null through a CredentialStore built on the private SharedPreferences file named
 * CredentialStore. The instance method clear does the same with the context passed to the
 * constructor. The static counters cursor and counter are stepped on class load and on each call,
 * and their parity decides whether the static initializer and clearStore return normally.
 */
package com.lannono.sdk.internal;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesHelper {
    private static int cursor = 1;
    private static char[] chars;
    static final String className;
    static String decodedName;
    private static int counter;
    private final Context context;

    static {
        initChars();
        className = PreferencesHelper.class.getCanonicalName();
        decodedName = "CredentialStore";
        // obfuscation counter; an odd value ends in a NullPointerException
        int i = cursor + 91;
        counter = i % 128;
        if (i % 2 != 0) {
            ((PreferencesHelper) null).hashCode();
        }
    }

    public PreferencesHelper(Context context) {
        this.context = context;
    }

    private static String decode(boolean declare, int[] codes, String data) {
        try {
            // A null data argument skips the byte-driven step below and leaves the copied
            // characters as they are.
            byte[] bytes = data != null ? data.getBytes("") : null;
            String result;
            // The lock is needed because the loops keep their position in the shared static
            // CodecState.index, not in a local variable.
            synchronized (CodecState.LOCK) {
                // codes must hold at least four values: the start offset in chars, the length, the
                // amount subtracted from each character, and the rotation distance.
                int offset = codes[0];
                int length = codes[1];
                int factor = codes[2];
                int right = codes[3];
                char[] tmp = new char[length];
                System.arraycopy(chars, offset, tmp, 0, length);
                if (bytes != null) {
                    char[] tmp2 = new char[length];
                    CodecState.index = 0;
                    char previous = '\0';
                    while (true) {
                        int index = CodecState.index;
                        if (index >= length) {
                            break;
                        }
                        // Each output character is twice the input character, plus 1 when the
                        // matching byte is 1, minus the previous output character. This chains
                        // every character to the one before it and needs bytes to be at least
                        // length long.
                        if (bytes[index] == 1) {
                            tmp2[index] = (char) ((tmp[index] << 1) + 1 - previous);
                        } else {
                            tmp2[index] = (char) ((tmp[index] << 1) - previous);
                        }
                        previous = tmp2[index];
                        index++;
                        CodecState.index = index;
                    }
                    tmp = tmp2;
                }
                // This rotates left by right places. For example, abcde with right 2 becomes
                // cdeab.
                if (right > 0) {
                    char[] temp = new char[length];
                    System.arraycopy(tmp, 0, temp, 0, length);
                    System.arraycopy(temp, 0, tmp, length - right, right);
                    System.arraycopy(temp, right, tmp, 0, length - right);
                }
                // The character order is reversed only when declare is true, and this happens
                // after the rotation.
                if (declare) {
                    char[] reversed = new char[length];
                    CodecState.index = 0;
                    while (true) {
                        int index = CodecState.index;
                        if (index >= length) {
                            break;
                        }
                        reversed[index] = tmp[length - index - 1];
                        index++;
                        CodecState.index = index;
                    }
                    tmp = reversed;
                }
                if (factor > 0) {
                    CodecState.index = 0;
                    while (true) {
                        int index = CodecState.index;
                        if (index >= length) {
                            break;
                        }
                        tmp[index] -= codes[2];
                        index++;
                        CodecState.index = index;
                    }
                }
                result = new String(tmp);
            }
            return result;
        } catch (Throwable e) {
            // sneakyThrow rethrows the original Throwable as it is, so callers see the real
            // exception, even a checked one, without decode declaring it.
            throw sneakyThrow(e);
        }
    }

    public static void clearStore(Context context) {
        // On the first call after class load, counter is 92, so cursor becomes 117.
        cursor = (counter + 25) % 128;
        TokenManager.getInstance().clear();
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("CredentialStore", Context.MODE_PRIVATE);
            // Saving null through CredentialStore is the step that wipes the persisted
            // credentials. It runs only when a context is present, while the TokenManager is
            // cleared in either case.
            new CredentialStore(sharedPreferences).save(null);
            int i = cursor + 5;
            counter = i % 128;
            // From cursor 117, i is 122, so counter becomes 122 and the even branch returns. An
            // odd sum reaches the division by zero, which throws ArithmeticException after the
            // save has already run.
            if (i % 2 == 0) {
                return;
            }
            // obfuscation trap on an odd counter value
            int trap = 59 / 0;
        }
    }

    public void clear() {
        // This value of cursor is overwritten by clearStore, which recomputes cursor from counter.
        cursor = (counter + 17) % 128;
        clearStore(this.context);
        // Following the first call: clearStore leaves cursor at 117, so counter becomes (117 + 83)
        // % 128 = 72.
        counter = (cursor + 83) % 128;
    }

    static void initChars() {
        chars = new char[]{};
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
