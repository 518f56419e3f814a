package app.errors;

import android.graphics.Color;
import android.view.ViewConfiguration;

import com.lannono.sdk.internal.ShiftDecoderState;

public class EncodingException extends RuntimeException {

    private static int offset = 183;

    // Shifts each char, then optionally rotates and reverses the result
    private static String decode(boolean reverse, int shift, int rotation, int length, String source) {
        char[] chars = source != null ? source.toCharArray() : null;
        synchronized (ShiftDecoderState.lock) {
            char[] result = new char[length];
            ShiftDecoderState.index = 0;
            while (true) {
                int position = ShiftDecoderState.index;
                if (position >= length) {
                    break;
                }
                ShiftDecoderState.current = chars[position];
                result[ShiftDecoderState.index] = (char) (ShiftDecoderState.current + shift);
                int current = ShiftDecoderState.index;
                result[current] -= offset;
                ShiftDecoderState.index = current + 1;
            }
            if (rotation > 0) {
                ShiftDecoderState.rotation = rotation;
                char[] copy = new char[length];
                System.arraycopy(result, 0, copy, 0, length);
                int tail = ShiftDecoderState.rotation;
                System.arraycopy(copy, 0, result, length - tail, tail);
                int head = ShiftDecoderState.rotation;
                System.arraycopy(copy, head, result, 0, length - head);
            }
            if (reverse) {
                char[] reversed = new char[length];
                ShiftDecoderState.index = 0;
                while (true) {
                    int position = ShiftDecoderState.index;
                    if (position >= length) {
                        break;
                    }
                    reversed[position] = result[length - position - 1];
                    position++;
                    ShiftDecoderState.index = position;
                }
                result = reversed;
            }
            return new String(result);
        }
    }

    public EncodingException() {
        this(decode(false, Color.argb(0, 0, 0, 0) + 273, (android.os.Process.myTid() >> 22) + 55, 107 - (ViewConfiguration.getTapTimeout() >> 16), "").intern());
    }

    public EncodingException(String message) {
        super(message);
    }
}
