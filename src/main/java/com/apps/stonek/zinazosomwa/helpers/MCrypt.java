/*
 * Encrypts text to raw AES-CBC bytes and decrypts a hex string back to raw bytes, both using one
 * fixed key and IV built once per instance. encrypt returns bytes, and bytesToHex turns them into
 * the hex form that decrypt accepts.
 */
package com.apps.stonek.zinazosomwa.helpers;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Symmetric cipher for the request and response bodies: AES in CBC mode with the app's fixed key,
 * carried as hex on the wire.
 */
public class MCrypt {
    private static final String IV = "zs8f2a1c9d7e4b60";
    private static final String KEY = "st0n3kz1n4z0s0mw";
    /**
     * Both strings are 16 ASCII characters, which gives a 128-bit key and the 16-byte IV that CBC
     * needs.
     */
    private final SecretKeySpec keySpec = new SecretKeySpec(KEY.getBytes(), "AES");
    private final IvParameterSpec ivSpec = new IvParameterSpec(IV.getBytes());

    public byte[] encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
        return cipher.doFinal(text.getBytes("UTF-8"));
    }

    public byte[] decrypt(String hex) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        return cipher.doFinal(hexToBytes(hex));
    }

    public static String bytesToHex(byte[] data) {
        StringBuilder hex = new StringBuilder();
        for (byte b : data) {
            // Masking with 0xff turns a negative byte such as -1 into 255, printed as "ff", so
            // each byte gives exactly two digits.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private static byte[] hexToBytes(String hex) {
        // An odd-length string drops its last character, and a non-hex pair throws
        // NumberFormatException.
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            // A pair such as "c8" parses to 200, and the cast wraps it to the byte -56.
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return data;
    }
}
