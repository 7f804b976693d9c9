/*
 * encode turns the text into UTF-8 bytes, and crypt runs them through the cipher with a key made
 * from the password. The cipher bytes come back as single-line Base64 (NO_WRAP).
 */
package com.mivaro.mobile.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * Password-based encryption (PBEWithMD5AndDES) of text, the result in Base64.
 */
public class PBECoder {

    private static final String ALGORITHM = "PBEWithMD5AndDES";
    /**
     * The salt and iteration count are fixed, so the same password and text always give the same
     * output, and anything decoding it must use these values.
     */
    private static final byte[] SALT = {0x4d, 0x69, 0x76, 0x61, 0x72, 0x6f, 0x50, 0x42};
    private static final int ITERATIONS = 100;

    public static String encode(String password, String data) {
        return Base64.encodeToString(crypt(password, data.getBytes(StandardCharsets.UTF_8), Cipher.ENCRYPT_MODE), Base64.NO_WRAP);
    }

    private static byte[] crypt(String password, byte[] data, int mode) {
        try {
            SecretKey key = SecretKeyFactory.getInstance(ALGORITHM).generateSecret(new PBEKeySpec(password.toCharArray()));
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(mode, key, new PBEParameterSpec(SALT, ITERATIONS));
            return cipher.doFinal(data);
        } catch (Exception e) {
            // Any failure leaves as an unchecked SecurityException with the cause kept.
            throw new SecurityException(e);
        }
    }
}
