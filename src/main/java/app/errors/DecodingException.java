package app.errors;

import android.view.ViewConfiguration;

import com.lannono.sdk.internal.SessionFlags;

public class DecodingException extends RuntimeException {

    private static int offset = 204;
    private static boolean decodeFromChars = true;
    private static boolean decodeFromBytes = true;
    private static char[] table = {};

    // Reads the chosen input backwards and maps each value through the lookup table
    private static String decode(int[] codePointArray, String value, int key, String byteSource) {
        try {
            byte[] bytes = byteSource != null ? byteSource.getBytes("ISO-8859-1") : null;
            char[] chars = value != null ? value.toCharArray() : null;
            String decoded;
            synchronized (SessionFlags.lock) {
                char[] lookup = table;
                int base = offset;
                if (decodeFromBytes) {
                    char[] result = new char[SessionFlags.length = bytes.length];
                    SessionFlags.index = 0;
                    while (SessionFlags.index < SessionFlags.length) {
                        int position = SessionFlags.index;
                        result[position] = (char) (lookup[bytes[SessionFlags.length - 1 - position] + key] - base);
                        SessionFlags.index = position + 1;
                    }
                    return new String(result);
                }
                if (decodeFromChars) {
                    char[] result = new char[SessionFlags.length = chars.length];
                    SessionFlags.index = 0;
                    while (SessionFlags.index < SessionFlags.length) {
                        int position = SessionFlags.index;
                        result[position] = (char) (lookup[chars[SessionFlags.length - 1 - position] - key] - base);
                        SessionFlags.index = position + 1;
                    }
                    return new String(result);
                }
                char[] result = new char[SessionFlags.length = codePointArray.length];
                SessionFlags.index = 0;
                while (SessionFlags.index < SessionFlags.length) {
                    int position = SessionFlags.index;
                    result[position] = (char) (lookup[codePointArray[SessionFlags.length - 1 - position] - key] - base);
                    SessionFlags.index = position + 1;
                }
                decoded = new String(result);
            }
            return decoded;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public DecodingException() {
        this(decode(null, null, 127 - (ViewConfiguration.getKeyRepeatTimeout() >> 16), "").intern());
    }

    private DecodingException(String string) {
        super(string);
    }

    // Rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
