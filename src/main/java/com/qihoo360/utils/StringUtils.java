/*
 * Checks text for emptiness and hashes it to a lower-case hex MD5 string.
 */
package com.qihoo360.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtils {

    /**
     * True for null or length 0.
     */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /**
     * Lower-case MD5 hex of the text's UTF-8 bytes.
     */
    public static String md5(String text) {
        try {
            // The text must not be null, since getBytes on null throws. The digest is always 16
            // bytes, so the result is 32 characters.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x pads each byte to two digits, so 0x0a gives "0a", and a negative byte
                // prints as its unsigned value, so -1 gives "ff".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide MD5.
            throw new IllegalStateException(e);
        }
    }
}
