/*
 * Converts text to and from hex-encoded AES ciphertext, using a key given as a hex string. For
 * encryption, encryptText turns the text into bytes, makeKey parses the hex key, doCipher runs
 * AES/CBC/PKCS5Padding, and bytesToHex renders the result as uppercase hex. decryptText goes the
 * other way, through hexToBytes and doCipher back to a String. Both public methods return null on
 * empty input or on any exception instead of throwing.
 */
package com.brarivik.swiferdount.util;

import android.text.TextUtils;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {


    /**
     * Reads two characters at a time as one base-16 byte, and a trailing odd character is dropped:
     * "0AF" gives the single byte 0x0A, and "FF" gives 255, which byteValue turns into -1. Non-hex
     * characters throw NumberFormatException, which the public callers turn into null.
     */
    private static byte[] hexToBytes(String hexString) {
        int len = hexString.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++)
            result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).byteValue();
        return result;
    }


    /**
     * Each byte becomes exactly two characters, so a 16-byte array gives a 32-character string.
     */
    public static String bytesToHex(byte[] data) {
        if (data == null) {
            return null;
        } else {
            int len = data.length;
            StringBuffer stringBuffer = new StringBuffer(len * 2);
            for (int i = 0; i < len; i++) {
                appendHexByte(stringBuffer, (data[i]));
            }
            return stringBuffer.toString();
        }
    }


    /**
     * The key length is half the hex length. AES takes only 16, 24 or 32 bytes (32, 48 or 64 hex
     * characters). With any other length, init throws and the public methods return null.
     */
    private static SecretKey makeKey(String encryptionKey) {
        byte[] rawKey = hexToBytes(encryptionKey);
        return new SecretKeySpec(rawKey, "AES");
    }


    private static byte[] doCipher(int cipherMode, SecretKey key, byte[] paramData)
            throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // A new block-sized IV array, left at its default contents, is built the same way for both
        // modes, so decryption matches encryption without an IV being stored with the ciphertext.
        byte[] tmpIv = new byte[cipher.getBlockSize()];
        IvParameterSpec tmpIvSpec = new IvParameterSpec(tmpIv);
        cipher.init(cipherMode, key, tmpIvSpec);
        return cipher.doFinal(paramData);
    }


    public static String encryptText(String encryptionKey, String stringToEncrypt) {
        try {
            if (!TextUtils.isEmpty(encryptionKey) && !TextUtils.isEmpty(stringToEncrypt)) {
                // Uses the platform default charset, and decryptText decodes with the same one, so
                // a round trip holds on the same device.
                byte[] data = stringToEncrypt.getBytes(Charset.defaultCharset());
                SecretKey key = makeKey(encryptionKey);
                byte[] result = encryptBytes(key, data);
                return bytesToHex(result);
            }
        } catch (Exception ignored) {
        }
        return null;
    }


    private static byte[] decryptBytes(SecretKey key, byte[] paramData)
            throws GeneralSecurityException {
        return doCipher(Cipher.DECRYPT_MODE, key, paramData);
    }


    private static void appendHexByte(StringBuffer sb, byte b) {
        // Writes the high nibble, then the low nibble. The 0xf mask undoes sign extension: for
        // byte -1, b >> 4 is -1, and -1 & 0xf is 15, so the output is "FF".
        sb.append("0123456789ABCDEF".charAt((b >> 4) & 0xf)).append(
                "0123456789ABCDEF".charAt(b & 0xf));
    }

    public static String decryptText(String encryptionKey, String stringToDecrypt) {
        String decryptedAppKey = null;
        try {
            if (!TextUtils.isEmpty(encryptionKey) && !TextUtils.isEmpty(stringToDecrypt)) {
                byte[] data = hexToBytes(stringToDecrypt);
                SecretKey key = makeKey(encryptionKey);
                // A wrong key or altered input usually fails the padding check here. The exception
                // is caught below, and decryptedAppKey stays null.
                byte clear[] = decryptBytes(key, data);
                decryptedAppKey = new String(clear, Charset.defaultCharset());
            }
        } catch (Exception ignored) {
        }
        return decryptedAppKey;
    }


    private static byte[] encryptBytes(SecretKey key, byte[] paramData)
            throws GeneralSecurityException {
        return doCipher(Cipher.ENCRYPT_MODE, key, paramData);
    }

}
