/*
 * Turns the Base64 text of a public key into a PublicKey and encrypts UTF-8 text with it;
 * loadPublicKey has to produce the key that RSAEncrypt takes.
 */
package helper;

import android.util.Base64;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts card fields with the gateway's RSA public key.
 */
public class RsaHelper {

    public byte[] RSAEncrypt(String plain, PublicKey publicKey) throws GeneralSecurityException, IOException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // PKCS#1 v1.5 padding caps the input at the key's byte length minus 11, for example 245
        // bytes for a 2048-bit key; longer text makes doFinal throw.
        return cipher.doFinal(plain.getBytes("UTF-8"));
    }

    /**
     * The key is the Base64 text of an X.509 (SubjectPublicKeyInfo) encoded RSA public key.
     */
    public static PublicKey loadPublicKey(String stored) throws GeneralSecurityException {
        // Malformed Base64 makes decode throw IllegalArgumentException, which the method's
        // GeneralSecurityException clause does not cover.
        byte[] data = Base64.decode(stored, Base64.DEFAULT);
        X509EncodedKeySpec spec = new X509EncodedKeySpec(data);
        KeyFactory factory = KeyFactory.getInstance("RSA");
        return factory.generatePublic(spec);
    }
}
