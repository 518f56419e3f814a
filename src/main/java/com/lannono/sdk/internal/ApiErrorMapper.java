/*
 * Turns a failed Retrofit response into an ApiException whose message is the configured prefix
 * followed by either the error body text or a stored fallback message. If reading the body throws
 * an IOException, the exception carries the prefix alone and keeps the IOException as its cause.
 * The prefix is an instance field, so setMessagePrefix is meant to run before the conversions;
 * until then Java string concatenation puts the text "null" in front of the message. The static
 * counters stateA and stateC are shared by every instance and are updated by several methods
 * without synchronization.
 */
package com.lannono.sdk.internal;

import android.text.TextUtils;
import android.view.KeyEvent;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * Converts Retrofit response errors into {@link ApiException} instances that start
 * with a configurable message prefix. The fallback messages are stored encoded.
 */
public final class ApiErrorMapper {

    /**
     * s1 is the fallback for a response with no error body, and s2 is the message used by
     * toGenericException; both are assigned once in the static initializer.
     */
    private static String s1;
    private static String s2;
    /**
     * Each update adds a constant and takes the result modulo 128, so for non-negative inputs
     * these counters stay within 0 to 127.
     */
    private static int stateA = 0;
    private static int stateC = 1;

    /**
     * These are set by initTables and read only by decrypt. xor is subtracted from every looked-up
     * table character, and the two flags choose which input decrypt reads.
     */
    private static int xor;
    private static boolean xor2;
    private static boolean xor3;
    private static char[] table3;

    static {
        // Runs before the message fields are set, so the tables exist before any other static code
        // in the class uses them.
        initTables();
        s1 = "the response has no error body";
        s2 = "the request failed";
        // With the initial stateC of 1, next is 82 and stateA becomes 82.
        int next = stateC + 81;
        stateA = next % 128;
        int isOdd = next % 2;
    }

    private String messagePrefix;

    public final void setMessagePrefix(String prefix) {
        // The counter stepping is independent of the prefix. For example, stateA 82 gives next 155
        // and stateC 27.
        int next = stateA + 73;
        stateC = next % 128;
        boolean isEven = (next % 2 == 0);
        this.messagePrefix = prefix;
        if (isEven) {
            try {
                ((ApiErrorMapper) null).superHashCode();
            } catch (Throwable t) {
                throw t;
            }
        }
    }

    /**
     * Build an ApiException from an unsuccessful Retrofit Response.
     * Attempts to read the error body; falls back to a stored default message.
     */
    public final ApiException toApiException(Response<?> response) {
        try {
            // errorBody.string() reads and consumes the body, which OkHttp allows only once, so
            // the text is captured here into the message.
            ResponseBody errorBody = response.errorBody();
            if (errorBody != null) {
                // The message is the prefix followed by the full error body text.
                ApiException exception = new ApiException(messagePrefix + errorBody.string());
                int nextB = stateA + 39;
                stateC = nextB % 128;
                boolean isEven = ((nextB % 2) == 0);
                if (isEven) {
                    return ((5 / 0) == (5 & 0)) ? exception : exception;
                } else {
                    return exception;
                }
            } else {
                // When the response has no error body, the message falls back to s1.
                ApiException exception = new ApiException(messagePrefix + s1);
                int nextS1 = stateC + 79;
                stateA = nextS1 % 128;
                return exception;
            }
        } catch (IOException e) {
            // The message is the prefix alone, and the IOException is kept as the cause so the
            // read failure can still be inspected.
            return new ApiException(messagePrefix, e);
        }
    }

    /**
     * Build a generic {@link ApiException} without attempting to read the error body.
     */
    public final ApiException toGenericException() {
        // Does not read any response, so it suits failures where no Retrofit response exists.
        ApiException exception = new ApiException(messagePrefix + s2);
        int next = stateA + 45;
        stateC = next % 128;
        int i2 = next % 2;
        return exception;
    }

    /**
     * ApiException is an inner, non-static class, so every instance is bound to the mapper that
     * created it. Its constructors are package-private, so only code in this package can create
     * one.
     */
    public class ApiException extends RuntimeException {
        ApiException(String message) {
            super(message);
        }

        ApiException(String message, IOException cause) {
            super(message, cause);
        }
    }

    private static String decrypt(int[] ints, String encStr, int key, String str2) {
        // Builds an output of the same length as the chosen input, read from the last element to
        // the first. Each output character is table[element plus or minus key] minus xor. The byte
        // input adds key, while the char and int inputs subtract it.
        try {
            char[] charArrayEnc = null;
            byte[] bytes = (str2 != null) ? str2.getBytes("") : null;
            charArrayEnc = (encStr != null) ? encStr.toCharArray() : null;
            // The loop length and position live in static fields of SessionFlags, so the lock
            // keeps concurrent calls from overwriting each other's counters.
            synchronized (com.lannono.sdk.internal.SessionFlags.lock) {
                char[] table = table3;
                int perm = xor;
                if (xor2) {
                    com.lannono.sdk.internal.SessionFlags.length = bytes.length;
                    char[] out = new char[com.lannono.sdk.internal.SessionFlags.length];
                    com.lannono.sdk.internal.SessionFlags.pos = 0;
                    while (com.lannono.sdk.internal.SessionFlags.pos < com.lannono.sdk.internal.SessionFlags.length) {
                        // The output is reversed: for length n, output position 0 takes input
                        // element n-1, and position n-1 takes element 0.
                        out[com.lannono.sdk.internal.SessionFlags.pos] = (char) (table[bytes[com.lannono.sdk.internal.SessionFlags.length - 1 - com.lannono.sdk.internal.SessionFlags.pos] + key] - perm);
                        com.lannono.sdk.internal.SessionFlags.pos++;
                    }
                    return new String(out);
                } else if (xor3) {
                    com.lannono.sdk.internal.SessionFlags.length = charArrayEnc.length;
                    char[] out = new char[com.lannono.sdk.internal.SessionFlags.length];
                    com.lannono.sdk.internal.SessionFlags.pos = 0;
                    while (com.lannono.sdk.internal.SessionFlags.pos < com.lannono.sdk.internal.SessionFlags.length) {
                        out[com.lannono.sdk.internal.SessionFlags.pos] = (char) (table[charArrayEnc[com.lannono.sdk.internal.SessionFlags.length - 1 - com.lannono.sdk.internal.SessionFlags.pos] - key] - perm);
                        com.lannono.sdk.internal.SessionFlags.pos++;
                    }
                    return new String(out);
                } else {
                    com.lannono.sdk.internal.SessionFlags.length = ints.length;
                    char[] out = new char[com.lannono.sdk.internal.SessionFlags.length];
                    com.lannono.sdk.internal.SessionFlags.pos = 0;
                    while (com.lannono.sdk.internal.SessionFlags.pos < com.lannono.sdk.internal.SessionFlags.length) {
                        out[com.lannono.sdk.internal.SessionFlags.pos] = (char) (table[ints[com.lannono.sdk.internal.SessionFlags.length - 1 - com.lannono.sdk.internal.SessionFlags.pos] - key] - perm);
                        com.lannono.sdk.internal.SessionFlags.pos++;
                    }
                    return new String(out);
                }
            }
        } catch (Throwable t) {
            // rethrow lets any Throwable, including a checked one, leave this method unchanged
            // without a throws clause.
            throw rethrow(t);
        }
    }

    static void initTables() {
        // xor2 is set to true here, so decrypt takes the byte-array branch and never reaches the
        // other two branches.
        xor = 188;
        xor2 = true;
        xor3 = true;
        table3 = new char[]{};
    }

    /**
     * The unchecked cast to T makes the compiler accept throwing t without declaring it. The
     * RuntimeException return type only lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private int superHashCode() {
        // Returns Object's identity hash, because ApiErrorMapper does not override hashCode.
        return super.hashCode();
    }
}
