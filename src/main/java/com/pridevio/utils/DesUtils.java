/*
 * Encrypts and decrypts strings with DES using a key built from SECRET_KEY. Ciphertext travels as
 * Base64 without line breaks. Both directions rebuild the key on each call and catch every
 * exception. On failure they print the stack trace and return the input unchanged, so a caller
 * cannot tell a failure from a real result by the return value alone.
 */
package com.pridevio.utils;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加密工具类，加密和解密使用相同密钥，结果以Base64表示
 */
public class DesUtils {
    /**
     * 密钥 KEY
     */
    private final static String SECRET_KEY = "";
    /**
     * 加密算法 DES
     */
    private static final String DES = "DES";

    /**
     * 获取 SecretKey
     *
     * @return SecretKey
     * @throws NoSuchAlgorithmException NoSuchAlgorithmException
     * @throws InvalidKeyException      InvalidKeyException
     */
    private static final SecretKey getSecretKey() throws NoSuchAlgorithmException, InvalidKeyException,
            InvalidKeySpecException {
        // The key is built on each call from SECRET_KEY's bytes in the platform default charset.
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(DES);
        return keyFactory.generateSecret(new DESKeySpec(SECRET_KEY.getBytes()));
    }

    /**
     * 加密 src
     *
     * @param src 加密源内容
     * @return 加密结果
     */
    public static final String encryption(String src) {
        try {
            // The transformation "DES" leaves the mode and padding to the provider's defaults, so
            // both directions must run on providers with the same defaults.
            Cipher cipher = Cipher.getInstance(DES);
            cipher.init(Cipher.ENCRYPT_MODE, getSecretKey());
            // The input bytes use the default charset, and decrypt rebuilds the string with the
            // same default. A null src throws inside the try and comes back as null.
            byte[] bytes = cipher.doFinal(src.getBytes());
            return new String(Base64.encode(bytes, Base64.NO_WRAP));
        } catch (Exception e) {
          e.printStackTrace();
        }
        // Reached only when the try block threw. Returning the plain input means a failed
        // encryption looks like a result.
        return src;
    }

    /**
     * 解密 src
     *
     * @param src 解密源内容
     * @return 解密结果
     */
    public static final String decrypt(String src) {
        try {
            Cipher cipher = Cipher.getInstance(DES);
            cipher.init(Cipher.DECRYPT_MODE, getSecretKey());
            // Malformed Base64 or bad padding throws here or at doFinal. Either way the exception
            // is caught and the input comes back unchanged.
            byte[] bytes = Base64.decode(src.getBytes(), Base64.NO_WRAP);
            return new String(cipher.doFinal(bytes));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return src;
    }

    /**
     * Encrypts a fixed sample, prints the result, then decrypts it, so a round trip can be checked
     * by eye.
     */
    public static void main(String[] args) throws Exception {
        String key = "123";
        System.out.println(" key=" + key);
        String value = encryption(key);
        System.out.println("encryption value=" + value);
        System.out.println("decrypt key=" + decrypt(value));
    }
}
