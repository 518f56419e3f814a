package com.lannono.sdk.internal;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;

public class PinUtils {

    public static class PinException extends Exception {
        public PinException(String message) {
            super(message);
        }
    }

    static void checkPin(char[] pin) throws PinException {
        if (pin == null) {
            throw new PinException("PIN is null");
        }
    }


    static boolean pinsMatch(char[] pin1, char[] pin2) {

        if (pin1 == null && pin2 == null) {
            return true;
        }

        if (pin1 == null || pin2 == null) {
            return false;
        }

        if (pin1.length != pin2.length) {
            return false;
        }

        for (int i = 0; i < pin1.length; i++) {
            if (pin1[i] != pin2[i]) {
                return false;
            }
        }

        return true;
    }

    public static byte[] toUtf8Bytes(char[] chars) {
        CharBuffer charBuffer = CharBuffer.wrap(chars);
        ByteBuffer byteBuffer = Charset.forName("UTF-8").encode(charBuffer);
        byte[] bytes = Arrays.copyOfRange(byteBuffer.array(),
                byteBuffer.position(), byteBuffer.limit());
        Arrays.fill(charBuffer.array(), '\u0000'); // clear sensitive data
        Arrays.fill(byteBuffer.array(), (byte) 0); // clear sensitive data
        return bytes;
    }

    static char[] toCharArray(CharSequence charSequence) throws PinException {

        if (charSequence == null) {
            throw new PinException("charSequence in null");
        }

        char[] charArray = new char[charSequence.length()];
        for (int i = 0; i < charSequence.length(); i++) {
            charArray[i] = charSequence.charAt(i);
        }
        return charArray;
    }

}
