/*
 * Computes a file's MD5 through Md5Util. The static block only checks that an MD5 digest is
 * available and logs an error if it is not.
 */
package com.mivaro.mobile.hkebuy.media;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileMd5Util {
    static {
        try {
            MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            SuningLog.e(e.getMessage());
        }
    }

    /**
     * Returns null for a null file, a missing path or a directory. Otherwise it delegates using
     * the absolute path.
     */
    public static String getFileMd5(File file) {
        if (file == null || !file.exists() || file.isDirectory()) {
            SuningLog.e("", "this is a invalid file.");
            return null;
        }
        return Md5Util.getMd5ByPath(file.getAbsolutePath());
    }
}
