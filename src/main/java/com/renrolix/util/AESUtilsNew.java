/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, using a fixed key and IV
 * built from static strings. encryptToHex returns upper-case hex, while decryptFromBase64 expects
 * Base64 text, so encryptToHex output must be turned from hex into Base64 before it is passed to
 * decryptFromBase64.
 */
package com.renrolix.util;

import java.security.Key;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtilsNew {

    private static final String AES_ALGORITHM = "AES";
    private static final String CIPHER_TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /**
     * AES accepts keys of only 16, 24 or 32 bytes and CBC needs a 16-byte IV, otherwise
     * cipher.init throws.
     */
    private static String keyString = "YOUR_32_BYTE_AES_KEY_PLACEHOLDER";
    private static String ivString = "YOUR_16B_IV_HERE";

    public static String encryptToHex(String input) throws Exception {

        // getBytes and new String use the platform default charset in both directions.
        byte[] inputBytes = input.getBytes();
        byte[] keyBytes = keyString.getBytes();
        byte[] ivBytes = ivString.getBytes();

        Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
        Key key = new SecretKeySpec(keyBytes, AES_ALGORITHM);
        IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);

        cipher.init(Cipher.ENCRYPT_MODE, key, ivSpec);
        byte[] encryptedBytes = cipher.doFinal(inputBytes);

        // The result is returned as an upper-case hex string
        return bytesToHex(encryptedBytes);
    }

    public static String decryptFromBase64(String encryptedBase64) throws Exception {

        byte[] encryptedBytes = Base64.getDecoder().decode(encryptedBase64);
        byte[] keyBytes = keyString.getBytes();
        byte[] ivBytes = ivString.getBytes();

        Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
        Key key = new SecretKeySpec(keyBytes, AES_ALGORITHM);
        IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);

        cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);
        byte[] decryptedBytes = cipher.doFinal(encryptedBytes);

        return new String(decryptedBytes);
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Two characters per byte: -1 gives "FF" and 10 gives "0A".
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }
}
