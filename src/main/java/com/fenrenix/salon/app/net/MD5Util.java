/*
 * Hashes text as UTF-8 with MD5 and spells the digest as lowercase hex. The two-argument form
 * hashes key and text joined.
 */
package com.fenrenix.salon.app.net;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，结果为 32 位小写十六进制
 */
public class MD5Util {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static String getMD5String(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // A null text is hashed as the string "null".
            byte[] bytes = digest.digest(String.valueOf(text).getBytes("UTF-8"));
            char[] chars = new char[bytes.length * 2];
            for (int i = 0; i < bytes.length; i++) {
                // The & 0x0f is needed because bytes are signed: 0xF3 is -13, and -13 >> 4 is -1,
                // so the mask gives 15, which is 'f'.
                chars[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
                chars[i * 2 + 1] = HEX[bytes[i] & 0x0f];
            }
            return new String(chars);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // MD5 and UTF-8 are required on every Java platform, so this is not expected to
            // happen.
            throw new IllegalStateException(e);
        }
    }

    /**
     * MD5 of key followed by text, e.g. a signature of a request path with the secret key.
     */
    public static String getMD5String(String key, String text) {
        // Plain concatenation, so a null key adds "null" to the front.
        return getMD5String(key + text);
    }
}
