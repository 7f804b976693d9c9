/*
 * Streams a file through an MD5 MessageDigest in 8 KB chunks and formats the 16-byte digest with
 * toHex; a read error yields null.
 */
package com.mivaro.mobile.hkebuy.media;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a file's content, read in chunks.
 */
public class Md5Util {

    /**
     * Returns 32 lowercase hex digits, or null when the file can't be read.
     */
    public static String getMd5ByPath(String path) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(path);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            return toHex(digest.digest());
        } catch (IOException e) {
            SuningLog.e("Md5Util", e);
        } catch (NoSuchAlgorithmException e) {
            SuningLog.e("Md5Util", e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    SuningLog.e("Md5Util", e);
                }
            }
        }
        // Reached only after an exception; the finally block has already closed the stream by
        // then.
        return null;
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Each byte becomes two digits, high nibble first. Masking with 0xf undoes sign
            // extension, so byte 0xAB (-85) gives (-85 >> 4) & 0xf = 0xa and -85 & 0xf = 0xb, that
            // is "ab".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
