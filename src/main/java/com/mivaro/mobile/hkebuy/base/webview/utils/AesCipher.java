/*
 * Holds one process-wide AES setup: the static instance is built when the class loads, turning a
 * passphrase into a 16-byte key and preparing an encrypt and a decrypt Cipher from it. Callers
 * reach it through getInstance and call encrypt, which turns the GBK bytes of a string into
 * ciphertext bytes.
 */
package com.mivaro.mobile.hkebuy.base.webview.utils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.Security;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    private static AesCipher INSTANCE = new AesCipher("<AES_KEY>");
    private Cipher encryptCipher = null;
    private Cipher decryptCipher = null;

    /**
     * Registers the BouncyCastle provider before any Cipher is requested, then derives the key; if
     * the GBK conversion fails, the constructor returns early and both ciphers stay null.
     */
    private AesCipher(String passwd) {
        Security.addProvider(new org.bouncycastle.jce.provider.BouncyCastleProvider());
        byte[] key = null;
        final int KEY_LENGTH = 16;
        String theKey = passwd;

        if (theKey == null) {
            theKey = "<AES_KEY>";
        }

        try {
            key = theKey.getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
        }

        // A passphrase of 20 GBK bytes keeps its first 16; one of 5 bytes is followed by 11 zero
        // bytes, because a new byte array starts zeroed.
        byte[] bs = new byte[KEY_LENGTH];

        if (key == null) {
            return;
        }

        // 密钥截取或补零到16字节
        for (int i = 0; i < key.length && i < bs.length; i++) {
            bs[i] = key[i];
        }

        Key tmp_key = new SecretKeySpec(bs, "AES");
        try {
            encryptCipher = Cipher.getInstance("AES");
            encryptCipher.init(Cipher.ENCRYPT_MODE, tmp_key);
            decryptCipher = Cipher.getInstance("AES");
            decryptCipher.init(Cipher.DECRYPT_MODE, tmp_key);
        } catch (NoSuchAlgorithmException e) {
        } catch (NoSuchPaddingException e) {
        } catch (InvalidKeyException e) {
        }
    }

    public static AesCipher getInstance() {
        return INSTANCE;
    }

    /**
     * Returns null when the GBK conversion fails; otherwise the whole input is encrypted in one
     * doFinal call.
     */
    public byte[] encrypt(String s) throws InvalidKeyException,
            IllegalBlockSizeException, BadPaddingException {
        byte[] data = null;
        byte[] encryArr = null;

        try {
            data = s.getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
        }

        if (data != null) {
            encryArr = encryptCipher.doFinal(data);
        }

        return encryArr;
    }
}
