package com.mivaro.mobile.ucwv.utils;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/** AES/ECB codec: a given key is the key it reports, and its cipher text decrypts back. */
public class AESEncTest {

    @Test
    public void aGivenKeyIsReportedAndDecryptsWhatItEncrypted() throws Exception {
        byte[] key = "0123456789abcdef".getBytes("UTF-8");
        AESEnc aes = new AESEnc(key);
        assertArrayEquals(key, aes.getKey());
        byte[] plain = "channel=0&timstamp=20141222101822".getBytes("UTF-8");
        assertArrayEquals(plain, new AESEnc(aes.getKey()).decrypt(aes.encrypt(plain)));
    }
}
