/*
 * Encrypts and decrypts strings with DES under a key built from a fixed constant, carrying
 * ciphertext as single-line Base64. encryption turns text bytes into cipher bytes and then Base64,
 * and decrypt reverses those steps. Both methods catch every exception, print it and return their
 * input unchanged, so the result alone does not show whether the cipher ran. main runs one round
 * trip.
 */
package com.pridevio.android.util;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesUtils {

    private static final String DES = "DES";
    private static final String SECRET_KEY = "";

    private static final SecretKey getSecretKey() throws NoSuchAlgorithmException, InvalidKeyException, InvalidKeySpecException {
        // The key is rebuilt on every call from the constant's bytes in the platform default
        // charset.
        return SecretKeyFactory.getInstance(DES).generateSecret(new DESKeySpec(SECRET_KEY.getBytes()));
    }

    public static final String encryption(String message) {
        String secretValue = message;

        try {
            // "DES" alone leaves mode and padding to the provider's defaults, so encrypting and
            // decrypting must use the same defaults to round-trip.
            Cipher instance = Cipher.getInstance(DES);
            instance.init(Cipher.ENCRYPT_MODE, getSecretKey());
            // NO_WRAP keeps the Base64 text on one line without a trailing newline. A null message
            // throws inside the try and comes back as null.
            secretValue = new String(Base64.encode(instance.doFinal(message.getBytes()), Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return secretValue;
    }

    public static final String decrypt(String message) {
        try {
            Cipher instance = Cipher.getInstance(DES);
            instance.init(Cipher.DECRYPT_MODE, getSecretKey());
            // Text that is not valid Base64, or that fails to decrypt, falls to the catch and is
            // returned unchanged.
            return new String(instance.doFinal(Base64.decode(message.getBytes(), Base64.NO_WRAP)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return message;
    }

    /**
     * Prints the plaintext, its ciphertext and the decrypted text. If cipher setup fails, the last
     * two lines echo their inputs.
     */
    public static void main(String[] args) throws Exception {

        String message = "123";
        System.out.println(" key=" + message);//打印出待加密的key

        String secretValue = encryption(message);
        System.out.println("encryption value=" + secretValue);//输出加密后的key

        String decrypt = decrypt(secretValue);
        System.out.println("decrypt key=" + decrypt);//输出解密后的key

    }

}
