package common.security.crypto.rsa;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA with public keys in PEM files.
 */
public class RsaUtil {

    /**
     * The Base64 body of a PEM public key, without its BEGIN and END lines; closes the stream.
     */
    public static String loadPublicKey(InputStream in) throws IOException {
        StringBuilder key = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.US_ASCII));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.startsWith("-----")) {
                    key.append(line.trim());
                }
            }
        } finally {
            reader.close();
        }
        return key.toString();
    }

    /**
     * Encrypts data with the public key (Base64 X.509, PKCS#1 padding); the result in Base64.
     */
    public static String encrypt(byte[] data, String publicKey) throws Exception {
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP);
    }
}
