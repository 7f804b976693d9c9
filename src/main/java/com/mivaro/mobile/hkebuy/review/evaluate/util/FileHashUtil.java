package com.mivaro.mobile.hkebuy.review.evaluate.util;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.DigestException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Content ids of a video for the video service's upload (the CID and GCID hashes, upper-case hex
 * SHA-1).
 */
public class FileHashUtil {

    private static final int SAMPLE = 0x5000;

    /**
     * CID: SHA-1 of the whole file, or for files of 0xF000 bytes and more, of three 0x5000-byte
     * samples (start, one third in, end).
     */
    public static String getCid(String path) throws IOException, NoSuchAlgorithmException, DigestException {
        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        RandomAccessFile file = new RandomAccessFile(path, "r");
        try {
            long size = file.length();
            if (size < 0xF000) {
                byte[] all = new byte[(int) size];
                file.readFully(all);
                sha1.update(all);
            } else {
                byte[] buffer = new byte[SAMPLE];
                long[] offsets = {0, size / 3, size - SAMPLE};
                for (long offset : offsets) {
                    file.seek(offset);
                    file.readFully(buffer);
                    sha1.update(buffer);
                }
            }
            byte[] digest = new byte[20];
            sha1.digest(digest, 0, digest.length);
            return hex(digest);
        } finally {
            file.close();
        }
    }

    /**
     * GCID: SHA-1 over the SHA-1s of the file's blocks; blocks are 256 KB, doubled until the file
     * has at most 512 of them.
     */
    public static String getGcid(String path) throws IOException, NoSuchAlgorithmException {
        MessageDigest total = MessageDigest.getInstance("SHA-1");
        MessageDigest block = MessageDigest.getInstance("SHA-1");
        RandomAccessFile file = new RandomAccessFile(path, "r");
        try {
            long size = file.length();
            int blockSize = 0x40000;
            while (size / blockSize > 0x200) {
                blockSize <<= 1;
            }
            byte[] buffer = new byte[blockSize];
            long left = size;
            while (left > 0) {
                int len = (int) Math.min(blockSize, left);
                file.readFully(buffer, 0, len);
                block.update(buffer, 0, len);
                total.update(block.digest());
                left -= len;
            }
            return hex(total.digest());
        } finally {
            file.close();
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
