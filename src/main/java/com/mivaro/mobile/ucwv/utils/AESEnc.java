/*
 * Encrypts and decrypts byte arrays with one AES key, either generated as a 128-bit key or
 * supplied by the caller, and wrapped in a SecretKeySpec. Each encrypt or decrypt call builds its
 * own Cipher for the ECB/PKCS5Padding transformation and processes the whole buffer in one
 * doFinal.
 */
package com.mivaro.mobile.ucwv.utils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB 方式的加解密
 */
public class AESEnc {
    private static final String KEY_ALGORITHM="AES";
    /**
     * PKCS5 padding always adds 1 to 16 bytes, so a 20-byte input encrypts to 32 bytes and a
     * 16-byte input also encrypts to 32.
     */
    private  String mode = "AES/ECB/PKCS5Padding";

    private byte[] key;

    public AESEnc() {
        // If AES is unavailable, the generated key is null, and SecretKeySpec rejects a null key
        // with IllegalArgumentException.
        key = generateAesKey();
        this.aesKey = new SecretKeySpec(key,KEY_ALGORITHM);
    }
    public AESEnc(byte []key){
        this.key = key;
        this.aesKey = new SecretKeySpec(key, KEY_ALGORITHM);
    }

    private byte[] generateAesKey() {
        try {
            KeyGenerator keygen = KeyGenerator.getInstance(KEY_ALGORITHM);
            keygen.init(128);
             return  keygen.generateKey().getEncoded();

        } catch (NoSuchAlgorithmException e) {
            SuningLog.e("AESEnc",e);
        }
       return null;
    }

    public static void main(String [] args){
        AESEnc aesEnc =new AESEnc();
        try {
            aesEnc.encrypt("mobileLicense=12121222222222222222222222222222222222&channel=0&timstamp=20141222101822".getBytes());
        } catch (Exception e) {
            SuningLog.e(AESEnc.class.getName(),e);
        }
    }

    public byte[] getKey() {
        return key;
    }

    private SecretKey aesKey;

    public byte[] decrypt(byte[] data) throws Exception {
        try {
            Cipher cipher = Cipher.getInstance(mode);
            cipher.init(Cipher.DECRYPT_MODE, aesKey);
            // Input must be a whole number of 16-byte blocks with valid padding under the same
            // key, otherwise doFinal throws.
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw e;
        }

    }
    public byte[] encrypt(byte[] data) throws Exception {
        try {
            Cipher cipher = Cipher.getInstance(mode);
            cipher.init(Cipher.ENCRYPT_MODE, aesKey);
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw e;
        }
    }



}
