/*
 * Runs registration data through CryptoLib: each call first calls verify(), then registerRequest
 * or registerResponse, and passes the result to a CryptoGuard check with a fixed message. The
 * request result must be non-null and the response result non-zero. Both methods update static
 * counters kept modulo 128. These counters are shared by all instances without synchronization,
 * and in each method both branches do the same work. transform rebuilds a char sequence from a
 * slice of keyChars under CodecState.lock.
 */
package com.lannono.sdk.internal;

import com.lannono.cryptolib.CryptoLib;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

/**
 * Passes registration requests and responses through the crypto library.
 */
public final class SignedRequestCodec extends CryptoGuard {

    private static int callCounter;

    private static int stateIndex = 1;

    private static char[] keyChars = {};

    public SignedRequestCodec(CryptoLib cryptoLib) {
        super(cryptoLib);
    }

    public final String encodeRequest(char[] data) throws GeneralSecurityException {
        // Example: with callCounter 0, counter is 55 and stateIndex becomes 55; afterwards next is
        // 55 + 125 = 180, so callCounter becomes 52.
        int counter = callCounter + 55;
        stateIndex = counter % 128;
        String registerRequest;
        String decoded;
        if (counter % 2 != 0) {
            cryptoLib.verify();
            // The char[] input is turned into bytes by StringDecryptor.toBytes before CryptoLib
            // sees it.
            registerRequest = cryptoLib.registerRequest(StringDecryptor.toBytes(data));
            decoded = "Registration request could not be created";
        } else {
            cryptoLib.verify();
            registerRequest = cryptoLib.registerRequest(StringDecryptor.toBytes(data));
            decoded = "Registration request could not be created";
        }

        CryptoGuard.requireNotNull(registerRequest, decoded);
        int next = stateIndex + 125;
        callCounter = next % 128;
        if (next % 2 != 0) {
            int unused = 10 / 0;
            return registerRequest;
        }
        return registerRequest;
    }

    public final void decodeResponse(String encLil) throws GeneralSecurityException {
        // Unlike encodeRequest, this method only updates stateIndex, so callCounter is unchanged
        // after a response is decoded.
        int counter = callCounter + 107;
        stateIndex = counter % 128;
        int registerResponse;
        String decoded;
        if (counter % 2 == 0) {
            cryptoLib.verify();
            registerResponse = cryptoLib.registerResponse(encLil);
            decoded = "Registration response could not be opened";
        } else {
            cryptoLib.verify();
            registerResponse = cryptoLib.registerResponse(encLil);
            decoded = "Registration response could not be opened";
        }

        // The response operation returns an int, and zero is treated as failure.
        CryptoGuard.requireNonZero(registerResponse, decoded);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable th) throws T {
        throw (T) th;
    }

    private static String transform(boolean reverse, int[] params, String flags) {
        byte[] flagBytes;

        try {
            flagBytes = flags != null ? flags.getBytes("") : null;
            String result;
            // The loop index lives in the shared static CodecState.index, so the whole
            // transformation must hold the lock, or concurrent callers would overwrite each
            // other's position.
            synchronized (CodecState.lock) {
                int offset = params[0];
                int length = params[1];
                int shift = params[2];
                int rotation = params[3];
                char[] source = keyChars;
                char[] chars = new char[length];
                System.arraycopy(source, offset, chars, 0, length);
                if (flagBytes != null) {
                    char[] mixed = new char[length];
                    CodecState.index = 0;
                    char previous = 0;
                    for (int n = 0; n < length; n++) {
                        // With flags, each output char is the input doubled, plus 1 where the flag
                        // byte is 1, minus the previous output. Example: 'A' (65) with flag 1
                        // gives 131, then 'B' (66) with flag 0 gives 132 - 131 = 1. flagBytes must
                        // be at least length long.
                        mixed[CodecState.index] = flagBytes[CodecState.index] == 1 ? (char) (((chars[CodecState.index] << 1) + 1) - previous) :
                                (char) ((chars[CodecState.index] << 1) - previous);
                        previous = mixed[CodecState.index];
                        CodecState.index = CodecState.index + 1;
                    }
                    chars = mixed;
                }
                if (rotation > 0) {
                    char[] copy = new char[length];
                    System.arraycopy(chars, 0, copy, 0, length);
                    // Rotates left by rotation: with length 5 and rotation 2, "abcde" becomes
                    // "cdeab".
                    System.arraycopy(copy, 0, chars, length - rotation, rotation);
                    System.arraycopy(copy, rotation, chars, 0, length - rotation);
                }
                if (reverse) {
                    char[] reversed = new char[length];
                    CodecState.index = 0;
                    for (int n = 0; n < length; n++) {
                        reversed[CodecState.index] = chars[(length - CodecState.index) - 1];
                        CodecState.index = CodecState.index + 1;
                    }
                    chars = reversed;
                }
                if (shift > 0) {
                    CodecState.index = 0;
                    for (int n = 0; n < length; n++) {
                        // params[2] is the same value as shift, so every char is lowered by shift,
                        // wrapping around as char arithmetic does.
                        chars[CodecState.index] = (char) (chars[CodecState.index] - params[2]);
                        CodecState.index = CodecState.index + 1;
                    }
                }
                result = new String(chars);
            }
            return result;
        } catch (UnsupportedEncodingException e) {
            throw rethrowUnchecked(e);
        }
    }

}
