/*
 * Offers string-in, string-out encryption: a passphrase is hashed into an AES key, the clear text
 * bytes are encrypted with the platform's default AES cipher, and the ciphertext travels as
 * uppercase hex. decrypt reverses each step, so both sides need the same passphrase and default
 * charset, and the hex helpers also work on their own.
 */
package com.welvotec.welvotec.util;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.Arrays;
import java.security.MessageDigest;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class Bcrypt {
    /**
     * Key and clear text become bytes through the platform default charset; the hex result is
     * twice the ciphertext length.
     */
    public static String encrypt(String key, String clear) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] rawKey = getRawKey(key.getBytes());
        byte[] result = encrypt(rawKey, clear.getBytes());
        return toHex(result);
    }

    /**
     * Reverses encrypt: hex to bytes, decryption, then decoding with the default charset; the
     * passphrase must match the one used to encrypt.
     */
    public static String decrypt(String key, String encrypted) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] rawKey = getRawKey(key.getBytes());
        byte[] result = decrypt(rawKey, toByte(encrypted));
        return new String(result);
    }

    // Derives a 128-bit AES key from the given bytes: the first 16 bytes of their SHA-1 (the "Crypto"
    // provider's seeded SHA1PRNG that gave the key is gone since Android N)
    private static byte[] getRawKey(byte[] seed) throws NoSuchAlgorithmException, NoSuchProviderException {
        // A passphrase of any length yields exactly 16 bytes, since the 20-byte digest is cut
        // short.
        byte[] raw = Arrays.copyOf(MessageDigest.getInstance("SHA-1").digest(seed), 16);
        return raw;
    }

    private static byte[] encrypt(byte[] raw, byte[] clear) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        // A new Cipher is created on every call, so no instance is shared between threads.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        byte[] encrypted = cipher.doFinal(clear);
        return encrypted;
    }

    private static byte[] decrypt(byte[] raw, byte[] encrypted) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        byte[] decrypted = cipher.doFinal(encrypted);
        return decrypted;
    }

    /**
     * Both String helpers use the default charset, so fromHex(toHex(s)) returns s only when that
     * charset can encode s.
     */
    public static String toHex(String txt) {
        return toHex(txt.getBytes());
    }
    public static String fromHex(String hex) {
        return new String(toByte(hex));
    }

    /**
     * Reads two characters per byte and drops an odd trailing character, e.g. 0A1 gives the single
     * byte 0x0A. Values above 7F wrap to negative bytes, so FF becomes -1, and a non-hex pair
     * throws NumberFormatException.
     */
    public static byte[] toByte(String hexString) {
        int len = hexString.length()/2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++)
            result[i] = Integer.valueOf(hexString.substring(2*i, 2*i+2), 16).byteValue();
        return result;
    }

    /**
     * Null gives an empty string; each byte otherwise becomes two uppercase digits, high nibble
     * first.
     */
    public static String toHex(byte[] buf) {
        if (buf == null)
            return "";
        StringBuffer result = new StringBuffer(2*buf.length);
        for (int i = 0; i < buf.length; i++) {
            appendHex(result, buf[i]);
        }
        return result.toString();
    }
    private final static String HEX = "0123456789ABCDEF";
    /**
     * The shift sign-extends negative bytes, so the mask keeps only the high nibble: -1 (0xFF)
     * shifts to -1, masks to 15 and prints F, giving FF.
     */
    private static void appendHex(StringBuffer sb, byte b) {
        sb.append(HEX.charAt((b>>4)&0x0f)).append(HEX.charAt(b&0x0f));
    }

}
