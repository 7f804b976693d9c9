/*
 * Checks that AesCodec's cipher text contains no "+", "/" or "=", that it restores non-ASCII and
 * reserved characters exactly, and that decrypting text the codec did not make throws
 * SecurityException.
 */
package com.mivaro.service.ebuy.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.junit.Test;

/** AES text codec: URL-safe cipher text that decrypts back; foreign text is refused. */
public class AesCodecTest {

    @Test
    public void encryptedTextIsUrlSafeAndDecryptsBack() {
        String plain = "ids_r_me=香港?a+b/c==";
        String cipher = AesCodec.encrypt(plain);
        assertFalse(cipher.contains("+") || cipher.contains("/") || cipher.contains("="));
        assertEquals(plain, AesCodec.decrypt(cipher));
    }

    @Test
    public void textNotMadeByTheCodecIsRefused() {
        try {
            AesCodec.decrypt("bm90IGNpcGhlcg**");
            fail();
        } catch (SecurityException expected) {
        }
    }
}
