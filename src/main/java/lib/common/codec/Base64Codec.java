package lib.common.codec;

import android.util.Base64;

/**
 * Base64 in the standard alphabet, with padding and without line breaks.
 */
public class Base64Codec {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
